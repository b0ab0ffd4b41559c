/*
 * Loads the asset file "seldarex-velnevik-autowrap.xml" with an XML pull parser and copies the
 * text of four known element names into mapOut, keyed by those same names. Other elements are
 * ignored, and a repeated element overwrites the earlier value. An IO or parse failure is printed
 * and ends reading; mapOut keeps whatever was stored before the failure.
 */
package com.seldarex.SandboxJNI;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HSandboxConfig
{
	final public static String AUTOWARP_PACKNAME 		= "autowarp-packname";
	final public static String AUTOWARP_HTTP_PROXY_KEY 	= "autowarp-http-proxy-key";
	final public static String AUTOWARP_TCP_PROXY_KEY 	= "autowarp-tcp-proxy-key";
	final public static String AUTOWARP_HOOK_IP_PORT 	= "autowarp-hook-ip-port";
	
	
	public static void readConfig(Context context,Map<String,String> mapOut)
	{
		try
		{
			// The stream is not closed here, and a missing asset raises IOException, which is
			// caught below.
			InputStream inputStreamXML = context.getAssets().open("seldarex-velnevik-autowrap.xml");
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(inputStreamXML, "UTF-8");
			int iEventType = parser.getEventType();
			while( iEventType != XmlPullParser.END_DOCUMENT )
			{
				switch( iEventType )
				{
				// Only start tags matter; text and end events fall through to default and are
				// skipped.
				case XmlPullParser.START_TAG:
					String strName = parser.getName();
					if( strName.equals( AUTOWARP_HTTP_PROXY_KEY ) )
					{
						// nextText requires the element to contain text only; nested children
						// raise XmlPullParserException, which stops the whole read.
						String strValue = parser.nextText();
						mapOut.put( AUTOWARP_HTTP_PROXY_KEY, strValue );
					}
					if( strName.equals( AUTOWARP_HOOK_IP_PORT ) )
					{
						String strValue = parser.nextText();
						mapOut.put( AUTOWARP_HOOK_IP_PORT, strValue );
					}
					if( strName.equals( AUTOWARP_PACKNAME ) )
					{
						String strValue = parser.nextText();
						mapOut.put( AUTOWARP_PACKNAME, strValue );
					}
					if( strName.equals( AUTOWARP_TCP_PROXY_KEY ) )
					{
						String strValue = parser.nextText();
						mapOut.put( AUTOWARP_TCP_PROXY_KEY, strValue );
					}
					break;
				default:
					break;
				}
				// After nextText, the parser sits on the element's END_TAG, so next() moves on to
				// the following element.
				iEventType = parser.next();
			}
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
		catch( XmlPullParserException e )
		{
			e.printStackTrace();
		}
	}
	
}
