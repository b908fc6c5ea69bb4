// Stand-in for Fabric API's data generator, which providers would be added to.
package net.fabricmc.fabric.api.datagen.v1;

public class FabricDataGenerator {
}
