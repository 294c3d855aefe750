/*
 * Parses a small sheet where one frame lies outside the framelist and two lie inside it, and
 * checks that only the two inside are appended to ExampleHandler's static lists. The name goes to
 * NameList, and w, h, x and y go to ParList1 to ParList4. The lists are static and shared, so the
 * checks are made relative to their size before the parse.
 */
package solnovik.jalratec.play.engine;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

public class ExampleHandlerTest {

	@Test
	public void readsOnlyTheFramesOfTheFrameList() throws Exception {
		String xml = "<sheet><frame name='before' w='1' h='1' x='1' y='1'/>"
				+ "<framelist><frame name='card' w='40' h='54' x='0' y='0'/>"
				+ "<frame name='back' w='40' h='54' x='40' y='8'/></framelist></sheet>";
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// A namespace-aware parser gives the handler element local names.
		factory.setNamespaceAware(true);
		int before = ExampleHandler.NameList.size();

		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
				new ExampleHandler());

		assertEquals(before + 2, ExampleHandler.NameList.size());
		assertEquals("card", ExampleHandler.NameList.get(before));
		assertEquals("back", ExampleHandler.NameList.get(before + 1));
		assertEquals(Integer.valueOf(40), ExampleHandler.ParList1.get(before + 1));
		assertEquals(Integer.valueOf(54), ExampleHandler.ParList2.get(before + 1));
		assertEquals(Integer.valueOf(40), ExampleHandler.ParList3.get(before + 1));
		// y=8 is the only value of "back" that differs from its w and x, so it shows ParList4
		// holds y.
		assertEquals(Integer.valueOf(8), ExampleHandler.ParList4.get(before + 1));
	}
}
