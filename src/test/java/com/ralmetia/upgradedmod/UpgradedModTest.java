/*
 * Tests the mod by loading it once on a shared mod bus and posting the same NeoForge events the
 * game would: block breaks and drops, deaths with a damage source, login, respawn and client
 * setup. Each test then checks the outcome through the player's chat lines, the held stack's max
 * durability and attribute modifiers, the player's attribute values and persistent data, or the
 * config file. Config values are static and shared, so setConfig resets them before every test.
 * TestPlayer records chat instead of printing it, so messages can be compared exactly, colour
 * codes included.
 */
package com.ralmetia.upgradedmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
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

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each job of the mod as the host drives it: the mod is constructed once, then events are posted. */
class UpgradedModTest {
    /**
     * Shared by every test: the mod registers on this bus once in loadMod, and the client test
     * later registers its handlers on the same bus.
     */
    static final IEventBus MOD_BUS = BusBuilder.builder().build();
    static final ModContainer CONTAINER = new ModContainer();
    /**
     * false marks a server level; one test builds a client level (true) to show that nothing is
     * upgraded there.
     */
    static final Level SERVER = new Level(false);
    /**
     * 1561 is the base max durability that the durability tests add to. The pickaxe has no tags,
     * while the sword carries the swords tag.
     */
    static final Item PICKAXE = new Item("diamond_pickaxe", 1561);
    static final Item SWORD = new Item("diamond_sword", 1561, ItemTags.SWORDS);

    /**
     * A player whose system messages are collected in order, so tests can assert the exact lines
     * it was sent.
     */
    static class TestPlayer extends Player {
        final List<String> chat = new ArrayList<>();

        TestPlayer(Level level, Item held) {
            super(level, "Tester");
            // null stands for an empty hand. Otherwise each player gets its own count-1 stack, so
            // upgrades on one player's stack never reach another's.
            setMainHandItem(held == null ? ItemStack.EMPTY : new ItemStack(held, 1));
        }

        @Override
        public void sendSystemMessage(Component message) {
            chat.add(message.getString());
        }
    }

    @BeforeAll
    static void loadMod() throws Exception {
        // Deleting the server config first makes loading write a fresh default file, which the
        // first test reads back.
        Files.deleteIfExists(Path.of("config", "upgraded-server.toml"));
        new UpgradedMod(MOD_BUS, CONTAINER);
    }

    @BeforeEach
    void setConfig() {
        // Tests change these static values (the durability and config-file tests do), so they are
        // reset before each test. A chance of 1.0 makes each break by a qualifying tool upgrade it
        // until the cap.
        ModConfig.UPGRADE_CHANCE.set(1.0);
        ModConfig.DURABILITY_MODE.set(ModConfig.DurabilityMode.PERCENTAGE);
        ModConfig.FLAT_DURABILITY_PER_LEVEL.set(50);
        ModConfig.PERCENTAGE_DURABILITY_PER_LEVEL.set(0.2);
    }

    /**
     * Breaks the given number of blocks as a new player holding the item, and returns that player
     * so its chat and stack can be checked.
     */
    static TestPlayer mine(Item held, int times) {
        TestPlayer player = new TestPlayer(SERVER, held);
        for (int i = 0; i < times; i++) NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player));
        return player;
    }

    /**
     * A null killer gives a damage source with no entity, which the boss test relies on.
     */
    static void kill(Entity killer, LivingEntity victim) {
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(victim, new DamageSource(killer)));
    }

    static List<ItemEntity> dropOneCobblestone(Entity breaker) {
        List<ItemEntity> drops = new ArrayList<>();
        // The original drop lies at x 1 and z 3, so the drops test can check that bonus stacks
        // land at the same x and z.
        drops.add(new ItemEntity(SERVER, 1, 2, 3, new ItemStack(new Item("cobblestone", 0), 1)));
        NeoForge.EVENT_BUS.post(new BlockDropsEvent(drops, breaker));
        return drops;
    }

    /**
     * Returns the amounts of the held stack's modifiers for one attribute. An empty list means the
     * stack has no such modifier or no modifier component at all.
     */
    static List<Double> modifiers(Player player, Attribute attribute) {
        return player.getMainHandItem().getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY)
                .modifiers().stream().filter(entry -> entry.attribute() == attribute)
                .map(entry -> entry.modifier().amount()).toList();
    }

    static double value(Player player, Attribute attribute) {
        return player.getAttribute(attribute).getValue();
    }

    @Test
    void loadingRegistersTheComponentAndWritesTheDefaultConfig() throws Exception {
        // A fresh stack holds no tool_upgrades value, so getOrDefault returns the fallback 2.
        assertEquals(2, new TestPlayer(SERVER, PICKAXE).getMainHandItem().getOrDefault(ModDataComponents.TOOL_UPGRADES.get(), 2));
        // Exactly one config, the mod's SPEC, is registered on the container.
        assertEquals(List.of(ModConfig.SPEC), CONTAINER.getConfigs());
        // 0.002 is the default chance that loading writes to the file.
        assertTrue(Files.readString(Path.of("config", "upgraded-server.toml")).contains("upgrade_chance = 0.002"));
    }

    @Test
    void clientSetupLogsAndTheConfigScreenListsTheOptions() {
        new UpgradedClient(CONTAINER);
        MOD_BUS.register(UpgradedClient.class);
        // Client setup logs this user's name, so the Minecraft instance must exist before the
        // event is posted.
        new Minecraft(new User("Tester"));
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The log lines are expected on standard error, so that stream is captured in a buffer;
        // the finally block puts the real stream back even if a handler throws.
        System.setErr(new PrintStream(log, true));
        try {
            MOD_BUS.post(new FMLClientSetupEvent());
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("HELLO FROM CLIENT SETUP") && log.toString().contains("MINECRAFT NAME >> Tester"));
        // The screen renders one key = value line per option, in alphabetical order, showing the
        // values setConfig set.
        assertEquals("tool_upgrades.durability_mode = PERCENTAGE\ntool_upgrades.flat_durability_per_level = 50\n"
                + "tool_upgrades.percentage_durability_per_level = 0.2\ntool_upgrades.upgrade_chance = 1.0",
                CONTAINER.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(CONTAINER, null).render());
    }

    @Test
    void miningUpgradesAToolUpToTheCap() {
        // Twelve breaks at chance 1.0 reach the cap of 10: ten messages are sent, and the last two
        // breaks send nothing.
        TestPlayer player = mine(PICKAXE, 12);
        assertEquals(IntStream.rangeClosed(1, 10).mapToObj(n -> "§a[Upgraded] Tool improved! Level " + n + "/10").toList(),
                player.chat);
        // After ten levels the pickaxe carries a single mining efficiency modifier of 5.0 (0.5 a
        // level), not ten separate ones, and no attack damage modifier.
        assertEquals(List.of(5.0), modifiers(player, Attributes.MINING_EFFICIENCY));
        assertEquals(List.of(), modifiers(player, Attributes.ATTACK_DAMAGE));
    }

    @Test
    void miningUpgradesNothingWithAnEmptyHandAStickOrOnTheClient() {
        // A client level (true) must not upgrade. An empty hand and a stick, whose max durability
        // 0 marks it as not damageable, upgrade nothing either.
        TestPlayer client = new TestPlayer(new Level(true), PICKAXE);
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(client));
        for (TestPlayer player : List.of(mine(null, 2), mine(new Item("stick", 0), 2), client)) {
            assertEquals(List.of(), player.chat);
        }
    }

    @Test
    void swordsGainFlatOrUncompoundedPercentageDurability() {
        TestPlayer percentage = mine(SWORD, 2);
        // 20% of the base 1561 is 312.2, kept as 312 per level, so two levels give 2185.
        // Compounding would instead give 1873 and then 2247.
        assertEquals(1561 + 2 * 312, percentage.getMainHandItem().getMaxDamage());
        assertEquals(List.of(), modifiers(percentage, Attributes.MINING_EFFICIENCY));
        ModConfig.DURABILITY_MODE.set(ModConfig.DurabilityMode.FLAT);
        // Flat mode adds 50 per level: 1561 + 2 × 50 = 1661.
        assertEquals(1561 + 2 * 50, mine(SWORD, 2).getMainHandItem().getMaxDamage());
    }

    @Test
    void upgradedToolsAddBonusDropsOnlyForAPlayerBreaker() {
        // Ten breaks give a level 10 pickaxe.
        TestPlayer player = mine(PICKAXE, 10);
        int extra = 0;
        for (int i = 0; i < 400; i++) {
            List<ItemEntity> drops = dropOneCobblestone(player);
            for (ItemEntity drop : drops.subList(1, drops.size())) {
                // Each bonus stack must be cobblestone placed at the original drop's x and z.
                assertEquals("cobblestone@1.0,3.0", drop.getItem().getItem() + "@" + drop.getX() + "," + drop.getZ());
                extra += drop.getItem().getCount();
            }
        }
        // 4000 rolls of 15%: 600 expected; the bounds are more than ten standard deviations away.
        assertTrue(extra > 370 && extra < 830, "extra drops: " + extra);
        LivingEntity zombie = new LivingEntity(SERVER);
        // The zombie holds the same level 10 stack, so only the breaker's type differs. A player
        // with an unupgraded pickaxe and a null breaker must also add nothing.
        zombie.setMainHandItem(player.getMainHandItem());
        for (Entity breaker : new Entity[] {new TestPlayer(SERVER, PICKAXE), zombie, null}) {
            for (int i = 0; i < 20; i++) assertEquals(1, dropOneCobblestone(breaker).size());
        }
    }

    @Test
    void swordAndAxeKillsAddOneAttackDamageModifierCarryingTheTotal() {
        for (Item weapon : List.of(SWORD, new Item("diamond_axe", 1561, ItemTags.AXES))) {
            TestPlayer player = new TestPlayer(SERVER, weapon);
            for (int i = 0; i < 3; i++) kill(player, new LivingEntity(SERVER));
            // Three kills leave a single modifier carrying 3.0, not three modifiers of 1.0.
            assertEquals(List.of(3.0), modifiers(player, Attributes.ATTACK_DAMAGE));
            // The third message reports level 3.
            assertEquals("§a[Upgraded] Weapon improved! Level 3/10", player.chat.get(2));
        }
        TestPlayer miner = new TestPlayer(SERVER, PICKAXE);
        // A pickaxe is neither sword nor axe, so its kill sends nothing.
        kill(miner, new LivingEntity(SERVER));
        assertEquals(List.of(), miner.chat);
    }

    @Test
    void bossKillsRaiseHealthAndDamageUntilBothAreCapped() {
        TestPlayer player = new TestPlayer(SERVER, null);
        // Health starts at 10 of 20 to show how current health moves when max health rises.
        player.setHealth(10);
        kill(player, new WitherBoss(SERVER));
        assertEquals(List.of("§c[Upgraded] Max health increased! (1/50)", "§6[Upgraded] Attack damage increased! (1/25)"),
                player.chat);
        // One wither kill gives max health 20 + 2 = 22, attack damage 1.0 + 0.5 = 1.5, and current
        // health 10 + 2 = 12.
        assertEquals(List.of(22.0, 1.5, 12.0), List.of(value(player, Attributes.MAX_HEALTH),
                value(player, Attributes.ATTACK_DAMAGE), (double) player.getHealth()));
        kill(player, new EnderDragon(SERVER));
        // A wither with no killer counts for nobody, so after the dragon the damage level is 2,
        // not 3.
        kill(null, new WitherBoss(SERVER));
        assertEquals(2, player.getPersistentData().getInt("upgraded_damage_upgrades"));

        TestPlayer strong = new TestPlayer(SERVER, null);
        // Health is one short of its cap of 50 and damage is already at its cap of 25. The first
        // kill therefore sends only the health message, and the second only the maximum-power one.
        strong.getPersistentData().putInt("upgraded_health_upgrades", 49);
        strong.getPersistentData().putInt("upgraded_damage_upgrades", 25);
        kill(strong, new WitherBoss(SERVER));
        kill(strong, new WitherBoss(SERVER));
        assertEquals(List.of("§c[Upgraded] Max health increased! (50/50)", "§7[Upgraded] You've reached maximum power."),
                strong.chat);
    }

    @Test
    void loginReappliesStoredLevelsOnceAndShowsTheSummaryOnlyTheFirstTime() {
        TestPlayer player = new TestPlayer(SERVER, null);
        player.getPersistentData().putInt("upgraded_health_upgrades", 3);
        player.getPersistentData().putInt("upgraded_damage_upgrades", 2);
        // Login is posted twice. Stored levels 3 and 2 give 20 + 3 × 2 = 26 and 1 + 2 × 0.5 = 2.0,
        // not double that, and the four summary lines appear once.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertEquals(List.of(26.0, 2.0), List.of(value(player, Attributes.MAX_HEALTH), value(player, Attributes.ATTACK_DAMAGE)));
        // 100.0% and +20% come from the chance 1.0 and the 0.2 percentage set before each test.
        assertEquals(List.of("§6Welcome to §l[Upgraded]!", "§7Current tool upgrade chance: §f100.0% per block mined",
                "§7Durability mode: §fPERCENTAGE §7(+20% of base per upgrade)",
                "§7Change settings in: §fconfig/upgraded-server.toml"), player.chat);
    }

    @Test
    void respawnedPlayerGetsTheStoredModifiersBack() {
        TestPlayer before = new TestPlayer(SERVER, null);
        kill(before, new WitherBoss(SERVER));
        TestPlayer after = new TestPlayer(SERVER, null);
        // The new player receives the old one's persistent data before the respawn event, which
        // must then restore 22 and 1.5.
        after.getPersistentData().merge(before.getPersistentData());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(after));
        assertEquals(List.of(22.0, 1.5), List.of(value(after, Attributes.MAX_HEALTH), value(after, Attributes.ATTACK_DAMAGE)));
    }

    @Test
    void theConfigFileDrivesUpgradesAndBadValuesKeepTheirDefaults() throws Exception {
        // Uses a separate file name, so this test leaves upgraded-server.toml alone.
        Path file = Path.of("config", "job9.toml");
        Files.writeString(file, "[tool_upgrades]\ndurability_mode = \"FLAT\"\nflat_durability_per_level = 100\n"
                + "percentage_durability_per_level = 50.0\nupgrade_chance = 1.0\n");
        // Fully qualified because the mod's own ModConfig class shares the simple name.
        // Registering the file loads its values into the spec.
        new ModContainer().registerConfig(net.neoforged.fml.config.ModConfig.Type.SERVER, ModConfig.SPEC, "job9.toml");
        // 50.0 is rejected, so the value stays at the 0.2 that setConfig left. The valid FLAT and
        // 100 take effect, giving 1561 + 100.
        assertEquals(0.2, ModConfig.PERCENTAGE_DURABILITY_PER_LEVEL.get());
        assertEquals(1561 + 100, mine(SWORD, 1).getMainHandItem().getMaxDamage());
        Files.writeString(file, "[tool_upgrades]\ndurability_mode = \"SIDEWAYS\"\n");
        new ModContainer().registerConfig(net.neoforged.fml.config.ModConfig.Type.SERVER, ModConfig.SPEC, "job9.toml");
        // An unknown enum name falls back to PERCENTAGE rather than keeping FLAT from the previous
        // load.
        assertEquals(ModConfig.DurabilityMode.PERCENTAGE, ModConfig.DURABILITY_MODE.get());
        // The rewritten file gains the missing upgrade_chance key with its default.
        assertTrue(Files.readString(file).contains("upgrade_chance = 0.002"));
    }
}
