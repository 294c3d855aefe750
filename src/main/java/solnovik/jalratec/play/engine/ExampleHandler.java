/*
 * SAX handler that gathers frame attributes: after a framelist element opens, each later frame
 * element appends its name to NameList and its w, h, x and y to ParList1 to ParList4, all at the
 * same index. The lists are static, so every handler shares them and entries from each parse
 * accumulate. bBegin is never reset, so a reused handler accepts frame elements from the start of
 * the next document.
 */
package solnovik.jalratec.play.engine;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//ExampleHandler extends DefaultHandler and handles the callback events
public class ExampleHandler extends DefaultHandler 
{
	boolean bBegin = false;  // set once the framelist element has been reached
	public static ArrayList<String> 	NameList = new ArrayList<String>();
	public static ArrayList<Integer> ParList1 = new ArrayList<Integer>();
	public static ArrayList<Integer> ParList2 = new ArrayList<Integer>();
	public static ArrayList<Integer> ParList3 = new ArrayList<Integer>();
	public static ArrayList<Integer> ParList4 = new ArrayList<Integer>();
	public String  sName;
	
	private ParsedExampleDataSet myParsedExampleDataSet = new ParsedExampleDataSet();
	
	public ParsedExampleDataSet getParsedData(){
		return this.myParsedExampleDataSet;
	}      

	@Override
	   public void startDocument() throws SAXException{
		myParsedExampleDataSet = new ParsedExampleDataSet();
	}	
	
	@Override
	   public void endDocument() throws SAXException{
	}
	
	//Event Handlers
	@Override
	public void startElement(String namespaceURI, String localName,
							String qName,
							Attributes atts) throws SAXException
	{
	    // Frame elements met before any framelist element are ignored.
	    if(false == bBegin)
	    {
	    	if(localName.equals(("framelist")))
	    	{
	    		bBegin = true;
	    	}
	    }
	    if(bBegin)
	    {
	    	// Matching uses localName, which a SAX parser fills only when namespace-aware. A
	    	// missing or non-numeric w, h, x or y makes Integer.parseInt throw, aborting the parse
	    	// after the name has already been added.
	    	if(localName.equals(("frame")))  // record name, w, h, x, y of each frame
	    	{
	    		sName = atts.getValue("name");
		        NameList.add(sName);
			    
		        ParList1.add(Integer.parseInt(atts.getValue("w")));
		        ParList2.add(Integer.parseInt(atts.getValue("h")));
		        ParList3.add(Integer.parseInt(atts.getValue("x")));
		        ParList4.add(Integer.parseInt(atts.getValue("y")));
	    	}
	    }
	}


}
