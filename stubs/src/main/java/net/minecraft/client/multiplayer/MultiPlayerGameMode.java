// Stand-in for Minecraft's MultiPlayerGameMode: using an item on a block succeeds when the hand
// holds something and passes with an empty hand; a block break starts, and continues while the
// same block is hit.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

public class MultiPlayerGameMode {
    private @Nullable BlockPos destroyBlockPos;

    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        int slot = hand == InteractionHand.MAIN_HAND ? player.getInventory().getSelectedSlot() : 40;
        return player.getInventory().getItem(slot).isEmpty() ? InteractionResult.PASS : InteractionResult.SUCCESS;
    }

    public boolean startDestroyBlock(BlockPos pos, Direction direction) {
        destroyBlockPos = pos;
        return true;
    }

    public boolean continueDestroyBlock(BlockPos pos, Direction direction) {
        if (pos.equals(destroyBlockPos)) {
            return true;
        }
        return startDestroyBlock(pos, direction);
    }
}
