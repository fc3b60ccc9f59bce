/*
 * Drives the plug-in end to end: each test starts a new Host in a fresh temporary folder, which
 * reads plugin.yml from the test class path, enables the plug-in and puts four players online.
 * Commands are then fed as console lines, and the replies are checked in each Player's kept
 * message list or in the host's console list. Bukkit holds its server in a static field that every
 * new Host replaces, so messages() always reads the players of the latest start, and a restart
 * drops earlier players and their messages.
 */
package dev.cytevik.simplestaffrequest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Loads the plug-in from its plugin.yml through the stand-in server, as the start command does. */
class SimpleStaffRequestTest {

    /**
     * These are the config's texts with & codes turned into § codes; the first test shows this for
     * the request line by editing "&aYour request has been".
     */
    static final String REQUEST_SENT = "§aYour request has been sent to the staff.";
    static final String REPORT_SENT = "§aYour report has been sent to the staff.";

    /**
     * A new empty folder for each test, so saveDefaultConfig always writes a fresh config.yml at
     * the start of a test.
     */
    @TempDir
    File folder;
    Host host;

    @BeforeEach
    void start() throws Exception {
        host = new Host(folder);
        host.load(getClass().getClassLoader());
        // Mod1 and Mod2 are staff and receive every request and report, Player1 may use both
        // commands, and Player2 holds no permission, so it is refused and receives nothing.
        host.line("join Mod1 ssr.staffmember");
        host.line("join Mod2 ssr.staffmember");
        host.line("join Player1 ssr.request ssr.report");
        host.line("join Player2");
    }

    List<String> messages(String name) {
        return Bukkit.getServer().getPlayer(name).getMessages();
    }

    Path config() {
        return folder.toPath().resolve("plugins/SimpleStaffRequest/config.yml");
    }

    /** Edits the saved config.yml as an owner would, then starts a new server in the same folder. */
    void restartWith(String regex, String replacement) throws Exception {
        // The regex is applied to the whole file, and start() loads the plug-in again in the same
        // folder, where saveDefaultConfig leaves the existing file alone, so the edit is what the
        // new plug-in reads.
        Files.writeString(config(), Files.readString(config()).replaceAll(regex, replacement));
        start();
    }

    /** The time left is truncated to whole seconds, so it may read one less than the cooldown or not. */
    void assertCooldown(String regex, int index) {
        String message = messages("Player1").get(index);
        // The actual message is given as the failure text, so a mismatch shows what was sent.
        assertTrue(message.matches(regex), message);
    }

    @Test
    void enablingSavesTheDefaultConfigAndKeepsTheOwners() throws Exception {
        // The saved file must equal the jar's config.yml byte for byte.
        assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes()), Files.readString(config()));
        restartWith("&aYour request has been", "&bRequest");
        host.line("Player1 /request help");
        assertEquals(List.of("§bRequest sent to the staff."), messages("Player1"));
    }

    @Test
    void requestReachesEveryStaffMember() {
        // The reason's & codes are translated and each word is followed by a space: ["need",
        // "&lhelp"] gives "need §lhelp ".
        host.line("Player1 /request need &lhelp");
        assertEquals(List.of(REQUEST_SENT), messages("Player1"));
        List<String> lines = List.of("§8[§6Request§8] §ePlayer1 §7needs help.", "§7Reason: §fneed §lhelp ");
        assertEquals(lines, messages("Mod1"));
        assertEquals(lines, messages("Mod2"));
        assertEquals(List.of(), messages("Player2"));
    }

    @Test
    void reportReachesEveryStaffMember() {
        // "player2" still finds Player2 by case, and the staff line shows the online name.
        host.line("Player1 /report player2 fly hacks");
        assertEquals(List.of(REPORT_SENT), messages("Player1"));
        List<String> lines = List.of("§8[§cReport§8] §ePlayer1 §7reported §ePlayer2§7.", "§7Reason: §ffly hacks ");
        assertEquals(lines, messages("Mod1"));
        assertEquals(lines, messages("Mod2"));
        assertEquals(List.of(), messages("Player2"));
    }

    @Test
    void consoleIsRefused() {
        // A line that starts with "/" is typed by the console.
        host.line("/request help");
        host.line("/report Player2 flying");
        assertEquals(List.of("§cOnly players can use this command.", "§cOnly players can use this command."), host.consoleMessages);
        assertEquals(List.of(), messages("Mod1"));
    }

    @Test
    void missingPermissionIsRefused() {
        host.line("Player2 /request help");
        host.line("Player2 /report Player1 flying");
        String refused = "§cYou don't have permission to use this command.";
        assertEquals(List.of(refused, refused), messages("Player2"));
        assertEquals(List.of(), messages("Mod1"));
    }

    @Test
    void noArgumentsGiveTheUsage() {
        host.line("Player1 /request");
        host.line("Player1 /report");
        assertEquals(List.of("§cUsage: /request <reason>", "§cUsage: /report <player> <reason>"), messages("Player1"));
    }

    @Test
    void reportRefusesAbsentAndPartialNamesAMissingReasonAndOneself() {
        host.line("Player1 /report Nobody flying");
        // The server's getPlayer would return Mod1 for this prefix, yet the reply is "not online",
        // so only a full name is accepted.
        host.line("Player1 /report Mod flying");
        host.line("Player1 /report Player2");
        host.line("Player1 /report Player1 flying");
        assertEquals(List.of("§cThe player Nobody is not online.", "§cThe player Mod is not online.",
                "§cPlease give a reason for the report.", "§cYou can't report yourself."), messages("Player1"));
        assertEquals(List.of(), messages("Mod1"));
    }

    @Test
    void cooldownRefusesASecondAttemptOfTheSameCommandOnly() {
        // Attempts refused for usage or self-report start no cooldown: the next request and report
        // still go through.
        host.line("Player1 /request");
        host.line("Player1 /report Player1 flying");
        host.line("Player1 /request help");
        host.line("Player1 /report Player2 flying");
        host.line("Player1 /request again");
        host.line("Player1 /report Player2 again");
        assertEquals(List.of("§cUsage: /request <reason>", "§cYou can't report yourself.", REQUEST_SENT, REPORT_SENT),
                messages("Player1").subList(0, 4));
        // The default cooldowns read as 60 seconds for requests and 30 for reports.
        assertCooldown("§cWait (59|60) seconds before sending another request\\.", 4);
        assertCooldown("§cWait (29|30) seconds before sending another report\\.", 5);
    }

    @Test
    void cooldownUsesTheSingularTextWithASecondOrLessLeft() throws Exception {
        // The regex changes every cooldown-time key, so both commands wait 1 second.
        restartWith("cooldown-time: \\d+", "cooldown-time: 1");
        host.line("Player1 /request help");
        host.line("Player1 /request again");
        host.line("Player1 /report Player2 flying");
        host.line("Player1 /report Player2 again");
        // Replies alternate sent and refused, so the refusals sit at indexes 1 and 3.
        assertCooldown("§cWait [01] second before sending another request\\.", 1);
        assertCooldown("§cWait [01] second before sending another report\\.", 3);
    }

    @Test
    void bypassSkipsTheCooldown() {
        // Mod3 lacks the staff permission, so it only sends and never receives.
        host.line("join Mod3 ssr.request ssr.report ssr.bypass.cooldown");
        for (int i = 0; i < 2; i++) {
            host.line("Mod3 /request help");
            host.line("Mod3 /report Player2 flying");
        }
        assertEquals(List.of(REQUEST_SENT, REPORT_SENT, REQUEST_SENT, REPORT_SENT), messages("Mod3"));
        // Four sends of two lines each reach Mod1: 4 × 2 = 8.
        assertEquals(8, messages("Mod1").size());
    }
}
