// Stand-in for Minecraft's FriendlyByteBuf: a netty buffer with var-ints, strings and ids.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;

import net.minecraft.resources.Identifier;

public class FriendlyByteBuf {
    private final ByteBuf buffer = Unpooled.buffer();

    public void writeBoolean(boolean value) {
        buffer.writeBoolean(value);
    }

    public boolean readBoolean() {
        return buffer.readBoolean();
    }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            buffer.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buffer.writeByte(value);
    }

    /**
     * No length limit here, whereas Minecraft throws on a var-int longer than five bytes.
     */
    public int readVarInt() {
        int value = 0;
        byte next;
        int shift = 0;
        do {
            next = buffer.readByte();
            value |= (next & 0x7F) << shift;
            shift += 7;
        } while ((next & 0x80) != 0);
        return value;
    }

    public void writeUtf(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        buffer.writeBytes(bytes);
    }

    /**
     * No length cap here, unlike Minecraft's default of 32767 characters.
     */
    public String readUtf() {
        return buffer.readCharSequence(readVarInt(), StandardCharsets.UTF_8).toString();
    }

    public void writeIdentifier(Identifier id) {
        writeUtf(id.toString());
    }

    public Identifier readIdentifier() {
        return Identifier.parse(readUtf());
    }
}
