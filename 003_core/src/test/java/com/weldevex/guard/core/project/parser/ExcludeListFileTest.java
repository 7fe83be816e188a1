package com.weldevex.guard.core.project.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weldevex.guard.core.project.model.ExcludeEntry;
import com.weldevex.guard.core.project.model.ExcludeEntryType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The exclude list file: written by the exclude list page's export, read by its import and from
 * the encoder's suggestions.
 */
public class ExcludeListFileTest {

	@Test
	public void writtenListReadsBack() throws Exception {
		ExcludeEntry user = new ExcludeEntry("lib/*.php");
		ExcludeEntry suggested = new ExcludeEntry("/www/eval.php", ExcludeEntryType.SUGGESTED, "uses eval - dynamic code");
		suggested.setDisabled(true);
		File file = File.createTempFile("guard-excludes", ".txt");
		file.deleteOnExit();
		ExcludeListWriter writer = new ExcludeListWriter(file);
		writer.write(new ExcludeEntry[] { user, suggested });

		ExcludeEntry[] read = new ExcludeListParser(file).parse();
		assertEquals(2, read.length);
		assertEquals("lib/*.php", read[0].getName());
		assertEquals(ExcludeEntryType.USER, read[0].getType());
		assertEquals("", read[0].getReason());
		assertFalse(read[0].isDisabled());
		assertEquals("/www/eval.php", read[1].getName());
		assertEquals(ExcludeEntryType.SUGGESTED, read[1].getType());
		assertEquals("uses eval - dynamic code", read[1].getReason());
		assertTrue(read[1].isDisabled());
		assertEquals(4, new String(Files.readAllBytes(file.toPath())).split("\n").length);
	}

	@Test
	public void headerAppliesToTheNextEntryOnly() throws Exception {
		ExcludeEntry[] read = new ExcludeListParser(new ByteArrayInputStream(
				"; SUGGESTED - big\na.php\nb.php\n".getBytes())).parse();
		assertEquals(ExcludeEntryType.SUGGESTED, read[0].getType());
		assertEquals("big", read[0].getReason());
		assertEquals(ExcludeEntryType.USER, read[1].getType());
		assertEquals("", read[1].getReason());
		// the page finds an entry again by its name
		assertEquals(new ExcludeEntry("b.php"), read[1]);
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownTypeIsRefused() throws Exception {
		new ExcludeListParser(new ByteArrayInputStream("; RED - x\na.php\n".getBytes())).parse();
	}
}
