package cybeLix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;

import org.junit.Assert;
import org.junit.Test;

/**
 * Runs the demo from the project root, as the README starts it, and checks what it prints.
 */
public class MainTest
{
	@Test
	public void testDemoPrintsMessage1()
	{
		PrintStream original = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try
		{
			Main.main(new String[0]);
		}
		finally
		{
			System.setOut(original);
		}
		String out = captured.toString();
		
		Assert.assertFalse(out, out.contains("ERROR") || out.contains("Error") || out.contains("Cant"));
		// Printed twice, before and after the values are set: 12 header bytes and 105 payload bytes.
		Assert.assertEquals(2, out.split("Message: GpsReport Opcode: 1 Header Size: 12 Msg Size: 117").length - 1);
		Assert.assertTrue(out.contains("Field: m_nMsgSize Type: int Value: 117"));
		Assert.assertTrue(out.contains("Field: timeTag Type: long Value: 3000000000"));
		Assert.assertTrue(out.contains("Field: seqNum Type: int Value: 11"));
		// Sync word 1234 = 0x04D2, size 117, opcode 1, then the bit fields at 12, 13 and 15
		// (5 + (9 << 3) = 77) and timeTag from byte 16; seqNum is the last int, at 113.
		String bytes = out.substring(out.indexOf("Msg: 1 Buffer:"));
		for (String line : new String[] {"[0] = -46", "[1] = 4", "[4] = 117", "[8] = 1", "[12] = 1", "[13] = 1", "[15] = 77", "[17] = 94", "[19] = -78", "[57] = 1", "[113] = 11"})
		{
			Assert.assertTrue(line, bytes.contains("\n" + line + "\n") || bytes.endsWith("\n" + line));
		}
		Assert.assertEquals(23, bytes.split("\n\\[").length - 1);
	}

	@Test
	public void testMainGeneratorWritesIntoC1() throws Exception
	{
		// MainGenerator's fixed folder C:/1/ is a folder named "C:" under the project root here;
		// it is removed afterwards only if this test made it.
		Path folder = Paths.get("C:/1");
		boolean existed = Files.exists(Paths.get("C:"));
		Files.createDirectories(folder);
		try
		{
			Files.copy(Paths.get("src/cybeLix/ExampleUnsignedMessages.xml"), folder.resolve("ExampleUnsignedMessages.xml"), StandardCopyOption.REPLACE_EXISTING);
			MainGenerator.main(new String[0]);
			Assert.assertTrue(Files.readString(folder.resolve("Status.java")).contains("public class Status extends Message"));
			Assert.assertTrue(Files.readString(folder.resolve("Message.java")).contains("package absPkg;"));
		}
		finally
		{
			if (!existed)
			{
				Files.walk(Paths.get("C:")).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}
}
