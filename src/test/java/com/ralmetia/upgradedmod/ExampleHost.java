/*
 * Runs the mod in a console. It first checks that the mod id in neoforge.mods.toml matches the
 * code, then builds the mod and its client part on a fresh mod bus, posts client setup and logs a
 * player in on a server-side level. Each line read from standard input becomes one or more events
 * posted on NeoForge.EVENT_BUS (block breaks with their drops, deaths caused by the player,
 * respawn, login), or prints the config screen or the state of the held item and the player. The
 * player variable is replaced on respawn, so later commands act on the new player.
 */
package com.ralmetia.upgradedmod;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.ralmetia.upgradedmod.util.ToolUpgradeHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Example host: loads the mod the way NeoForge does, with the stand-ins in stubs/, then lets a
 * player act through commands read from standard input. The first argument names the player.
 */
public class ExampleHost {
    /**
     * Maps the optional words after a hold command to item tags. Any other word maps to null,
     * which makes the item constructor's Set.of throw, so the command ends in the help text.
     */
    private static final Map<String, TagKey<Item>> TAGS = Map.of("swords", ItemTags.SWORDS, "axes", ItemTags.AXES);
    /**
     * Constructors for the kill command, so each kill builds a fresh victim on the player's level.
     * An unknown name gives null here, then a NullPointerException, then the help text.
     */
    private static final Map<String, Function<Level, LivingEntity>> VICTIMS =
            Map.of("zombie", LivingEntity::new, "wither", WitherBoss::new, "ender_dragon", EnderDragon::new);
    private static final String HELP = """
            Commands: hold <item> <max durability> [swords] [axes] | hold nothing | mine [n]
              kill <zombie|wither|ender_dragon> [n] | respawn | login | config | status | quit""";

    /**
     * Unchecked because the parsed mods entry is read as a List of Config, and because
     * TagKey[]::new makes an array of a generic type.
     */
    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        // Reads the first mods table from the resource file, so a mismatched mod id stops the host
        // before any mod code runs.
        List<Config> mods = new TomlParser().parse(ExampleHost.class.getResource("/META-INF/neoforge.mods.toml")).get("mods");
        String modId = mods.get(0).get("modId");
        if (!UpgradedMod.MODID.equals(modId)) {
            throw new IllegalStateException("neoforge.mods.toml names mod '" + modId + "', the code " + UpgradedMod.MODID);
        }
        // Follows the loader's order: the mod constructor registers on the mod bus, then the
        // client class is built and registered, and only then is client setup posted. Client setup
        // logs the user's name, so the Minecraft instance is created before the event.
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer();
        new UpgradedMod(modBus, container);
        new UpgradedClient(container);
        modBus.register(UpgradedClient.class);
        String name = args.length > 0 ? args[0] : "Dev";
        new Minecraft(new User(name));
        modBus.post(new FMLClientSetupEvent());

        // false marks a server level; the tests show that a client level (true) gets no upgrades.
        Level level = new Level(false);
        Player player = new Player(level, name);
        // Posted once at start, as when joining a world; the login command can post it again.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        System.out.println(HELP);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        // Stops at end of input, or at a line that reads quit once stripped.
        for (String line; (line = input.readLine()) != null && !line.strip().equals("quit"); ) {
            // A blank line splits to one empty word, which falls to default and prints help.
            String[] words = line.strip().split("\\s+");
            try {
                switch (words[0]) {
                    // For example, "hold diamond_sword 1561 swords" gives a count-1 stack tagged
                    // swords. A missing or non-numeric durability throws and ends in help, and
                    // "hold nothing" empties the hand.
                    case "hold" -> player.setMainHandItem(words[1].equals("nothing") ? ItemStack.EMPTY : new ItemStack(new Item(
                            words[1], Integer.parseInt(words[2]), Arrays.stream(words, 3, words.length).map(TAGS::get)
                            .toArray(TagKey[]::new)), 1));
                    // Each pass posts the break event first, then the drops event with one
                    // cobblestone, and prints the list after handlers may have added stacks. A
                    // count of zero or less mines nothing.
                    case "mine" -> {
                        for (int i = 0; i < count(words, 1); i++) {
                            NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player));
                            List<ItemEntity> drops = new ArrayList<>();
                            // Max durability 0 means the cobblestone is not damageable.
                            drops.add(new ItemEntity(level, 0, 64, 0, new ItemStack(new Item("cobblestone", 0), 1)));
                            NeoForge.EVENT_BUS.post(new BlockDropsEvent(drops, player));
                            System.out.println("drops: " + drops.stream()
                                    .map(drop -> drop.getItem().getCount() + " " + drop.getItem().getItem()).toList());
                        }
                    }
                    // The count is the third word, so "kill wither 3" posts three deaths.
                    case "kill" -> {
                        for (int i = 0; i < count(words, 2); i++) {
                            LivingEntity victim = VICTIMS.get(words[1]).apply(level);
                            // The damage source names the current player as the killer.
                            NeoForge.EVENT_BUS.post(new LivingDeathEvent(victim, new DamageSource(player)));
                        }
                    }
                    // The new player receives the old one's persistent data but starts with an
                    // empty hand. The respawn event is posted after the swap, so its handlers see
                    // the new player.
                    case "respawn" -> {
                        Player respawned = new Player(level, name);
                        respawned.getPersistentData().merge(player.getPersistentData());
                        player = respawned;
                        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
                    }
                    case "login" -> NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
                    // Renders the container's config screen as text, with no parent screen. If no
                    // factory was registered, orElseThrow throws, and the catch below turns that
                    // into help.
                    case "config" -> System.out.println(container.getCustomExtension(IConfigScreenFactory.class)
                            .orElseThrow().createScreen(container, null).render());
                    case "status" -> status(player);
                    default -> System.out.println(HELP);
                }
            } catch (RuntimeException e) {
                System.out.println(HELP);
            }
        }
    }

    /**
     * Reads an optional count at index and defaults to 1, so "mine" breaks one block and "mine 5"
     * breaks five.
     */
    private static int count(String[] words, int index) {
        return words.length > index ? Integer.parseInt(words[index]) : 1;
    }

    /**
     * Prints the held item's level out of MAX_UPGRADES, its max durability and each of its
     * attribute modifiers, using an empty list when the stack has no modifiers component. It then
     * prints the player's health and attack damage.
     */
    private static void status(Player player) {
        ItemStack held = player.getMainHandItem();
        System.out.println(held.isEmpty() ? "holding nothing" : "holding " + held.getItem() + ": level "
                + ToolUpgradeHelper.getUpgrades(held) + "/" + ToolUpgradeHelper.MAX_UPGRADES + ", max durability "
                + held.getMaxDamage() + ", modifiers " + held.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS,
                        ItemAttributeModifiers.EMPTY).modifiers().stream()
                        .map(entry -> entry.attribute() + " +" + entry.modifier().amount()).toList());
        // %.1f keeps one decimal, so a max health of 22 prints as 22.0.
        System.out.printf("player: max health %.1f, health %.1f, attack damage %.1f%n", player.getMaxHealth(),
                player.getHealth(), player.getAttribute(Attributes.ATTACK_DAMAGE).getValue());
    }
}
