// Stand-in for Minecraft's LocalPlayer: inventory, food, experience and the player's own menu.
package net.minecraft.client.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * Built with no arguments here, unlike the game's LocalPlayer, whose constructor needs the client,
 * the level and the connection.
 */
public class LocalPlayer extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public float experienceProgress;
    public int totalExperience;
    public int experienceLevel;

    public Inventory getInventory() {
        return inventory;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public void setExperienceValues(float progress, int totalExperience, int level) {
        this.experienceProgress = progress;
        this.totalExperience = totalExperience;
        this.experienceLevel = level;
    }
}
