/*
 * Fills message 1 of UnitTestGenerator.xml through the library's Message, using the paths in
 * VALUES. It then runs MessageGenerator four times, once for each pairing of member or accessor
 * style with no abstract package or absPkg. Each time it compiles the output together with a
 * generated Filler class, loads it, and requires the same bytes and the same read-back values.
 * VALUES drives both the library filling and the Filler source, so its order fixes the order of
 * the expected string. A second test checks that readXmlSettings alone writes the files named in
 * the GenerateFiles element.
 */
package pelmeVel;

import dradaFen.Field;
import dradaFen.GenericMessageStructure;
import dradaFen.Message;
import dradaFen.MessageFactory;

import java.io.File;
import java.io.IOException;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Assert;
import org.junit.Test;

/**
 * Generates the classes of UnitTestGenerator.xml, compiles them with a small filler class and
 * compares the bytes they give with the library's Message filled with the same values.
 */
public class MessageGeneratorTest
{
	private static final String ICD = "src/calreVio/UnitTestGenerator.xml";

	// path in message 1, Java type of the generated member, value
	private static final String[][] VALUES = {
		{"header.m_nSyncWord", "int", "1234"}, {"header.m_nMsgSize", "int", "210"}, {"header.m_nOpcode", "int", "1"},
		{"header.hBits3", "byte", "6"}, {"header.hBits5", "byte", "31"},
		{"b", "byte", "-5"}, {"ub", "short", "200"}, {"ch", "char", "1000"}, {"uch", "int", "50000"},
		{"sh", "short", "-300"}, {"ush", "int", "60000"}, {"i", "int", "-70000"}, {"ui", "long", "4000000000"},
		{"l", "long", "-5000000000"}, {"f", "float", "1.5"}, {"d", "double", "-2.25"}, {"mode", "byte", "2"},
		{"bytes[0]", "byte", "-8"}, {"ushorts[2]", "int", "65000"}, {"uints[1]", "long", "3000000000"}, {"doubles[0]", "double", "0.5"},
		{"bb1", "byte", "5"}, {"bb2", "byte", "17"}, {"ubb1", "byte", "6"}, {"ubb2", "byte", "20"},
		{"sb1", "short", "9"}, {"sb2", "short", "3000"}, {"ib1", "int", "100"}, {"ib2", "int", "30000000"},
		{"uib1", "int", "1"}, {"uib2", "int", "2000000000"}, {"lb1", "long", "1000000"}, {"lb2", "long", "10000000000000"},
		{"route.start.y", "int", "12"}, {"route.tracks[1].id", "short", "250"}, {"route.tracks[1].points[1].y", "int", "-13"},
		{"route.tracks[0].idBits", "short", "15"}, {"route.tracks[0].kindBits", "short", "4000"},
		{"routes[1].tracks[0].points[1].x", "short", "14"}, {"routes[1].tracks[1].kindBits", "short", "4095"},
	};

	@Test
	public void testGeneratedClassesGiveLibraryBytes() throws Exception
	{
		MessageFactory factory = new MessageFactory();
		Assert.assertTrue(factory.readXmlSettings(ICD));
		Message msg = factory.createIncommingMessage(1);
		StringBuilder expected = new StringBuilder();
		for (String[] value : VALUES)
		{
			// "1.5" becomes a Double; "4000000000" becomes a Long, because it would not fit in an
			// int.
			Number number = value[2].contains(".") ? (Number)Double.valueOf(value[2]) : (Number)Long.valueOf(value[2]);
			int index = leafIndex(value[0]);
			if (index < 0)
			{
				libraryField(msg, value[0]).setValue(number);
			}
			else
			{
				libraryField(msg, value[0]).setValue(index, number);
			}
			// Each value goes in as its double text plus a comma, for example "1234.0,", which is
			// what Filler.read builds by casting every getter result to double.
			expected.append(number.doubleValue()).append(',');
		}

		// "true" makes the Filler use public members and "false" makes it use set_ and get_
		// methods.
		for (String mode : new String[] {"false", "true"})
		{
			for (String abstractPkg : new String[] {"", "absPkg"})
			{
				Path dir = Files.createTempDirectory("generated");
				// The package must be "gen", because the class loader later looks for gen.Filler.
				MessageGenerator.main(new String[] {ICD, "gen", dir.toString(), mode, abstractPkg});
				Files.writeString(dir.resolve("Filler.java"), filler(mode.equals("true")));
				// With -d, the classes go under dir/gen, so a loader rooted at dir can find them.
				List<String> args = new ArrayList<String>(List.of("-d", dir.toString()));
				for (File file : dir.toFile().listFiles((d, name) -> name.endsWith(".java")))
				{
					args.add(file.getPath());
				}
				JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
				// A return of 0 means javac succeeded; the message names the failing mode and
				// package.
				Assert.assertEquals("javac " + mode + " " + abstractPkg, 0, javac.run(null, null, null, args.toArray(new String[0])));

				try (URLClassLoader loader = new URLClassLoader(new java.net.URL[] {dir.toUri().toURL()}))
				{
					Class<?> filler = loader.loadClass("gen.Filler");
					byte[] bytes = (byte[])filler.getMethod("fill").invoke(null);
					Assert.assertArrayEquals("bytes " + mode + " " + abstractPkg, msg.getData(), bytes);
					// The array is cast to Object so that invoke passes it as one argument and
					// does not spread it as varargs.
					Assert.assertEquals("read " + mode + " " + abstractPkg, expected.toString(), filler.getMethod("read", byte[].class).invoke(null, (Object)msg.getData()));
				}
			}
		}
	}

	@Test
	public void testGenerateFilesElement() throws IOException
	{
		// UnitTestGenerator.xml names target, the build folder, in its GenerateFiles element.
		File generated = new File("target/AllTypes.java");
		// Deleting first means the read below proves that readXmlSettings wrote the file; if the
		// file is absent, delete just returns false.
		generated.delete();
		Assert.assertTrue(new MessageFactory().readXmlSettings(ICD));
		Assert.assertTrue(Files.readString(generated.toPath()).contains("package gen;"));
		Assert.assertTrue(new File("target/_generatedInfo.log").exists());
	}

	private static int leafIndex(String path)
	{
		String leaf = path.substring(path.lastIndexOf('.') + 1);
		// Only the last path part counts: "ushorts[2]" gives 2, and "route.tracks[1].id" gives -1.
		return leaf.contains("[") ? Integer.parseInt(leaf.replaceAll(".*\\[|\\]", "")) : -1;
	}

	private static Field libraryField(Message msg, String path)
	{
		// A path that starts with "header" keeps this field, because that part skips the name
		// lookup.
		Field field = msg.getHeader();
		GenericMessageStructure struct = msg;
		for (String part : path.split("\\."))
		{
			if (!part.equals("header"))
			{
				// The name is looked up in the current structure with its index removed, so
				// "tracks[1]" looks up "tracks".
				field = struct.getField(part.replaceAll("\\[.*", ""));
			}
			// A structure field moves on to the indexed element, or element 0 if there is no
			// index. For "route.tracks[1].id" that is route[0], then tracks[1], and then id, which
			// is primitive and is returned.
			struct = field.IsPrimitvieField() ? null : field.getArrayIndex(Math.max(0, leafIndex(part)));
		}
		return field;
	}

	/**
	 * gen.Filler sets VALUES through the generated classes and reads them back from given bytes:
	 * public members in member mode, set_ and get_ methods in accessor mode.
	 */
	private static String filler(boolean members)
	{
		StringBuilder fill = new StringBuilder();
		StringBuilder read = new StringBuilder();
		for (String[] value : VALUES)
		{
			int dot = value[0].lastIndexOf('.') + 1;
			// For "route.tracks[1].id", owner is "m.route.tracks[1]." and leaf is "id".
			String owner = "m." + value[0].substring(0, dot);
			String leaf = value[0].substring(dot).replaceAll("\\[.*", "");
			int index = leafIndex(value[0]);
			// Long values need the L suffix, because a literal like 4000000000 would not compile
			// as an int.
			String number = "(" + value[1] + ")" + value[2] + (value[1].equals("long") ? "L" : "");
			if (members)
			{
				fill.append("m.").append(value[0]).append(" = ").append(number).append(";\n");
				read.append(" + (double)m.").append(value[0]);
			}
			else
			{
				// A byte array goes through the bulk setter: element 1 of the source to element 0.
				String args = index < 0 ? number : value[1].equals("byte") ? "new byte[] {7, " + number + "}, 1, 1" : index + ", " + number;
				fill.append(owner).append("set_").append(leaf).append("(").append(args).append(");\n");
				// Array getters take the index, and scalar getters take no argument.
				read.append(" + (double)").append(owner).append("get_").append(leaf).append("(").append(index < 0 ? "" : index).append(")");
			}
			read.append(" + \",\"");
		}
		// Member mode reads through setData with an offset and length, and accessor mode reads
		// through a little-endian ByteBuffer with a start offset.
		return "package gen;\npublic class Filler {\npublic static byte[] fill() {\nAllTypes m = new AllTypes();\n" + fill
			+ (members ? "return m.getData();" : "return m.getMessageByteBuffer().array();")
			+ "\n}\npublic static String read(byte[] bytes) {\nAllTypes m = new AllTypes();\n"
			// The message is read 3 bytes into a larger array.
			+ "byte[] shifted = new byte[bytes.length + 3];\nSystem.arraycopy(bytes, 0, shifted, 3, bytes.length);\n"
			+ (members ? "m.setData(shifted, 3, bytes.length);" : "m.setMessageByteBuffer(java.nio.ByteBuffer.wrap(shifted).order(java.nio.ByteOrder.LITTLE_ENDIAN), 3);")
			+ "\nreturn \"\"" + read + ";\n}\n}\n";
	}
}
