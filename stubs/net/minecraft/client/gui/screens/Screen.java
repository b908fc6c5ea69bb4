// Stand-in for Minecraft's Screen: size, widgets, one frame of drawing and one mouse click, with the loaders' hooks.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;

public class Screen {
    public int width;
    public int height;
    public final List<Button> widgets = new ArrayList<>();
    public Event<ScreenEvents.Extract> beforeExtract = new Event<>();
    public Event<ScreenEvents.Extract> afterExtract = new Event<>();
    public Event<ScreenMouseEvents.AllowMouseClick> allowMouseClick = new Event<>();

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        widgets.clear();
        beforeExtract = new Event<>();
        afterExtract = new Event<>();
        allowMouseClick = new Event<>();
        init();
    }

    protected void init() {
    }

    /**
     * frame and click have no Minecraft counterpart: they run the hooks in a fixed order, in
     * registration order per event, and frame always passes a delta of 0.
     */
    public void frame(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        beforeExtract.listeners().forEach(listener -> listener.extract(this, graphics, mouseX, mouseY, 0));
        extractRenderState(graphics, mouseX, mouseY, 0);
        afterExtract.listeners().forEach(listener -> listener.extract(this, graphics, mouseX, mouseY, 0));
        BusGroup.DEFAULT.post(new ScreenEvent.Render.Post(this, graphics, mouseX, mouseY));
    }

    protected void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        widgets.forEach(widget -> widget.extractRenderState(graphics, mouseX, mouseY, delta));
    }

    public void click(double mouseX, double mouseY, int button) {
        MouseButtonEvent event = new MouseButtonEvent(mouseX, mouseY, button);
        for (ScreenMouseEvents.AllowMouseClick listener : allowMouseClick.listeners()) {
            if (!listener.allowMouseClick(this, event)) {
                return;
            }
        }
        if (!BusGroup.DEFAULT.post(new ScreenEvent.MouseButtonPressed.Pre(this, mouseX, mouseY, button))) {
            mouseClicked(event);
        }
    }

    protected boolean mouseClicked(MouseButtonEvent event) {
        for (Button widget : widgets) {
            if (widget.mouseClicked(event, false)) {
                return true;
            }
        }
        return false;
    }
}
