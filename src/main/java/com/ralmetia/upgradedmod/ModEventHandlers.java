/*
 * Server-side game event handlers. Block breaks and sword or axe kills roll UPGRADE_CHANCE to
 * raise the held item's level through ToolUpgradeHelper, and block drops get extra copies scaled
 * by that level. Boss deaths are passed to PlayerUpgradeHelper, and login and respawn restore
 * player attribute modifiers from stored counts. Each handler returns early on a client-side
 * level, so state only changes on the server. One shared RANDOM serves every roll.
 */
package com.ralmetia.upgradedmod;

import com.ralmetia.upgradedmod.util.PlayerUpgradeHelper;
import com.ralmetia.upgradedmod.util.ToolUpgradeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * All NeoForge event handling for the Upgraded mod.
 * Registered as a subscriber in UpgradedMod constructor.
 */
public class ModEventHandlers {

    /**
     * Unseeded and shared by the mining, drop and kill rolls.
     */
    private static final Random RANDOM = new Random();

    /** Chance per tool upgrade level to add one extra copy of each block drop. */
    private static final float EXTRA_DROP_CHANCE_PER_LEVEL = 0.15f; // 15% per level

    // NBT key: player persistent data tracks whether they've seen the first-join message
    private static final String KEY_FIRST_JOIN = "upgraded_first_join_shown";

    // -------------------------------------------------------------------------
    // Block mining — chance-based tool upgrade
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        if (player == null || player.level().isClientSide()) return;

        ItemStack held = player.getMainHandItem();
        // Empty stacks and items without durability never receive an upgrade level.
        if (held.isEmpty() || !held.isDamageableItem()) return;

        // At the default 0.002 this passes about once in 500 breaks.
        if (RANDOM.nextDouble() < ModConfig.UPGRADE_CHANCE.get()) {
            // Returns false once the stack is at MAX_UPGRADES, so a capped tool gets no chat
            // message.
            boolean upgraded = ToolUpgradeHelper.tryUpgrade(held);
            if (upgraded) {
                int level = ToolUpgradeHelper.getUpgrades(held);
                player.sendSystemMessage(Component.literal(
                        "§a[Upgraded] Tool improved! Level " + level + "/" + ToolUpgradeHelper.MAX_UPGRADES));
            }
        }
    }

    // -------------------------------------------------------------------------
    // Block mining — bonus drops based on upgrade level
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onBlockDrops(BlockDropsEvent event) {
        // The breaker can be something other than a player; the pattern match turns that case into
        // null, and the next line rejects it.
        Player player = event.getBreaker() instanceof Player p ? p : null;
        if (player == null || player.level().isClientSide()) return;

        ItemStack held = player.getMainHandItem();
        if (held.isEmpty() || !held.isDamageableItem()) return;

        int level = ToolUpgradeHelper.getUpgrades(held);
        // Tools at level 0 add nothing, so the drop list is left untouched.
        if (level <= 0) return;

        // For each existing drop entity, roll for extra items
        List<ItemEntity> extras = new ArrayList<>();
        for (ItemEntity drop : event.getDrops()) {
            ItemStack stack = drop.getItem();
            int extra = 0;
            // Each level is an independent 15% roll, so a drop gets between 0 and level extras; at
            // level 4 that averages 0.6 extra items.
            for (int i = 0; i < level; i++) {
                if (RANDOM.nextFloat() < EXTRA_DROP_CHANCE_PER_LEVEL) extra++;
            }
            if (extra > 0) {
                // The extra count does not depend on the drop's own count, so a drop of 3 items at
                // level 2 gains at most 2 more, not 6.
                ItemStack copy = stack.copyWithCount(extra);
                ItemEntity entity = new ItemEntity(
                        drop.level(), drop.getX(), drop.getY(), drop.getZ(), copy);
                extras.add(entity);
            }
        }
        // Extras are gathered in a separate list and added after the loop, so the loop never
        // iterates over entities it just created.
        event.getDrops().addAll(extras);
    }

    // -------------------------------------------------------------------------
    // Entity kill — boss kill player upgrades and chance-based weapon upgrades
    // -------------------------------------------------------------------------

    private static boolean isBoss(LivingEntity entity) {
        // Only these two entity types count as bosses for player upgrades.
        return entity instanceof WitherBoss || entity instanceof EnderDragon;
    }

    /**
     * Both death handlers receive every LivingDeathEvent, so a boss killed with a sword or axe
     * also gets a weapon upgrade roll.
     */
    @SubscribeEvent
    public static void onBossLivingDeath(LivingDeathEvent event) {
        if (!isBoss(event.getEntity())) return;
        // The damage source's entity is the one responsible for the kill, so a player credited
        // through a projectile also counts.
        Entity killer = event.getSource().getEntity();
        if (!(killer instanceof Player player) || player.level().isClientSide()) return;
        PlayerUpgradeHelper.onBossKill(player);
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        Entity killer = event.getSource().getEntity();
        if (!(killer instanceof Player player) || player.level().isClientSide()) return;

        ItemStack held = player.getMainHandItem();
        if (held.isEmpty() || !held.isDamageableItem()) return;
        // Only sword/axe kills can trigger weapon upgrades
        if (!held.is(ItemTags.SWORDS) && !held.is(ItemTags.AXES)) return;

        // Uses the same chance as mining; a kill with a non-sword, non-axe tool never reaches this
        // roll.
        if (RANDOM.nextDouble() < ModConfig.UPGRADE_CHANCE.get()) {
            boolean upgraded = ToolUpgradeHelper.tryUpgrade(held);
            if (upgraded) {
                int level = ToolUpgradeHelper.getUpgrades(held);
                player.sendSystemMessage(Component.literal(
                        "§a[Upgraded] Weapon improved! Level " + level + "/" + ToolUpgradeHelper.MAX_UPGRADES));
            }
        }
    }

    // -------------------------------------------------------------------------
    // Player login — re-apply modifiers + first-join message
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) return;

        // Restore any missing player attribute modifiers from the stored upgrade levels
        PlayerUpgradeHelper.reapplyModifiers(player);

        // First-time join: show config summary in chat
        CompoundTag data = player.getPersistentData();
        // getBoolean returns false for a missing key, so the summary appears on the first login
        // only; the flag is stored before the messages are sent.
        if (!data.getBoolean(KEY_FIRST_JOIN)) {
            data.putBoolean(KEY_FIRST_JOIN, true);
            sendConfigSummary(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) return;
        // Adds only the modifiers that are absent, so calling it on every respawn does not stack
        // them.
        PlayerUpgradeHelper.reapplyModifiers(player);
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private static void sendConfigSummary(Player player) {
        String mode = ModConfig.DURABILITY_MODE.get().name();
        // Example: 0.002 × 100 prints as "0.2%"; the minimum 0.0001 prints as "0.0%" because of
        // the one-decimal format.
        String chance = String.format("%.1f%%", ModConfig.UPGRADE_CHANCE.get() * 100);
        // The (int) cast truncates, so 0.125 is shown as "+12%".
        String durInfo = ModConfig.DURABILITY_MODE.get() == ModConfig.DurabilityMode.FLAT
                ? "+" + ModConfig.FLAT_DURABILITY_PER_LEVEL.get() + " per upgrade"
                : "+" + (int)(ModConfig.PERCENTAGE_DURABILITY_PER_LEVEL.get() * 100) + "% of base per upgrade";

        player.sendSystemMessage(Component.literal("§6Welcome to §l[Upgraded]!"));
        player.sendSystemMessage(Component.literal(
                "§7Current tool upgrade chance: §f" + chance + " per block mined"));
        player.sendSystemMessage(Component.literal(
                "§7Durability mode: §f" + mode + " §7(" + durInfo + ")"));
        player.sendSystemMessage(Component.literal(
                "§7Change settings in: §fconfig/upgraded-server.toml"));
    }
}
