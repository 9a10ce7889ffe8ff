// Stand-in for Minecraft's LivingEntity: health and the item being used.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public class LivingEntity extends Entity {
    private float health = 20.0F;
    private ItemStack useItem = ItemStack.EMPTY;

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    /**
     * The game's version takes a hand, not a stack.
     */
    public void startUsingItem(ItemStack stack) {
        useItem = stack;
    }
}
