/*
 * Each test starts ReceiptTest in a child JVM, collects its exit code, standard output and
 * standard error, and checks them. The run method writes an optional jpos.xml override into the
 * temp directory. The runWith method builds that override by editing one prop in the shipped file.
 * The items method narrows the output to the item lines.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs ReceiptTest as a user does, in a process of its own because it ends with System.exit,
 * against the printer that jpos.xml names, or a copy of jpos.xml with one prop changed.
 */
class ReceiptTests
{
	/**
	 * JUnit gives each test a fresh temporary directory, so the out, err and jpos.xml files of one
	 * test never mix with another's.
	 */
	@TempDir
	Path dir;

	record Run(int exit, String out, String err) {}

	// Runs the program with the shipped jpos.xml when config is null, else with config as jpos.xml.
	private Run run(String config) throws Exception
	{
		// The child uses the test JVM's own java binary and classpath, so it loads the same
		// classes the tests see.
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path")));
		if(config != null){
			Files.writeString(dir.resolve("jpos.xml"), config);
			command.add("-Djpos.config.populatorFile=" + dir.resolve("jpos.xml"));
		}
		command.add("ReceiptTest");
		// Output goes to files, not pipes, so the child can never stall on a full pipe, and both
		// files are complete once waitFor returns.
		Process process = new ProcessBuilder(command).redirectOutput(dir.resolve("out").toFile())
				.redirectError(dir.resolve("err").toFile()).start();
		return new Run(process.waitFor(), Files.readString(dir.resolve("out")), Files.readString(dir.resolve("err")));
	}

	private Run runWith(String prop, String value) throws Exception
	{
		// The regex captures from name="prop" through value=" and swaps the quoted text after it,
		// so only the first matching prop changes. For example, value="..." becomes value="32".
		return run(Files.readString(Path.of("jpos.xml")).replaceFirst("(name=\"" + prop + "\"[^>]*value=\")[^\"]*", "$1" + value));
	}

	// The item lines, escape sequences set aside, but for the double-width Total line.
	private static List<String> items(String out)
	{
		// The filter keeps lines with a dollar sign and drops the Total line. The replace then
		// strips sequences of ESC|, digits, an optional lowercase letter and one uppercase letter,
		// so "ESC|bCName" becomes "Name".
		return out.lines().filter(line -> line.contains("$") && !line.contains("ESC|2C"))
				.map(line -> line.replaceAll("ESC\\|\\d*[a-z]?[A-Z]", "")).collect(Collectors.toList());
	}

	@Test
	void printsTheReceipt() throws Exception
	{
		Run run = run(null);
		assertEquals(0, run.exit());
		assertTrue(run.out().startsWith("ESC|1B\nESC|cAESC|4CESC|bCReceipt\n\nESC|rAESC|bCTEL (123)-456-7890\n"), run.out());
		assertEquals(9, items(run.out()).stream().filter(line -> line.length() == 48).count());
		assertTrue(run.out().contains("\nESC|bCESC|2CTotal            $157.50\n"), run.out());
		assertTrue(run.out().endsWith("[bar code, symbology 108: 1000100000053]\n[bar code, symbology 109: 012349876512]\n"
				+ "[bar code, symbology 106: 098765432112]\n[bar code, symbology 110: {ACODE 128 12]\n"
				+ "[bar code, symbology 110: {BCode 128 12]\n[bar code, symbology 110: {C1234567]\n"
				+ "[bar code, symbology 107: A102938475612A]\nESC|cAESC|4CESC|bCThank you\nESC|100fP"), run.out());
	}

	@Test
	void laysOutItemsFor32And68ColumnsOnly() throws Exception
	{
		for(int width : new int[]{32, 68}){
			List<String> items = items(runWith("RecLineChars", "" + width).out());
			assertEquals(9, items.stream().filter(line -> line.length() == width).count(), items.toString());
		}
		Run run = runWith("RecLineChars", "40");
		// At 40 columns no dollar line is printed at all, yet the closing text still is.
		assertEquals(List.of(), items(run.out()));
		assertTrue(run.out().contains("Thank you for coming to our shop!") && run.out().endsWith("Thank you\nESC|100fP"), run.out());
	}

	@Test
	void printsNothingWhenTheCoverIsOpenOrThePaperIsOut() throws Exception
	{
		for(String prop : new String[]{"CoverOpen", "RecEmpty"}){
			Run run = runWith(prop, "true");
			assertEquals(0, run.exit(), prop);
			// An open cover or empty paper must yield no output at all and no exception trace.
			assertEquals("", run.out(), prop);
			assertFalse(run.err().contains("Exception"), run.err());
		}
	}

	@Test
	void reportsAFailureAndStillExitsZero() throws Exception
	{
		// An empty JposEntries leaves no printer to open, so the failure appears on stderr while
		// the exit code stays 0.
		Run run = run("<?xml version=\"1.0\"?><JposEntries/>");
		assertEquals(0, run.exit());
		assertEquals("", run.out());
		assertTrue(run.err().contains("jpos.JposException"), run.err());
	}
}
