/*
 * Reads events until the closing notification tag and fills a NotificationIQ from the id, apiKey,
 * title, message and uri child elements. Other elements are skipped.
 */
package unnamed;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A notification IQ provider. The provider parses notification IQ stanza
 * elements into Notification IQ packets.
 * 
 */
public class NotificationIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		NotificationIQ notification = new NotificationIQ();
		
        boolean done = false;
        while (!done) {
            // Expects the parser to be inside the notification element. If a child tag repeats,
            // its later text overwrites the earlier value.
            int eventType = parser.next();

            if (eventType == XmlPullParser.START_TAG) {
            	
                if ("id".equals(parser.getName())) {
                	notification.setId(parser.nextText());
                }
                if ("apiKey".equals(parser.getName())) {
                	notification.setApiKey(parser.nextText());
                }
                if ("title".equals(parser.getName())) {
                	notification.setTitle(parser.nextText());
                }
                if ("message".equals(parser.getName())) {
                	notification.setMessage(parser.nextText());
                }
                if ("uri".equals(parser.getName())) {
                	notification.setUri(parser.nextText());
                }
                
            } else if (eventType == XmlPullParser.END_TAG) {
            	
            	// Only the end of notification stops the loop; end tags of children such as id are
            	// passed over.
            	if ("notification".equals(parser.getName())) {
                    done = true;
                }
            	
            }
        }

		return notification;
	}

}
