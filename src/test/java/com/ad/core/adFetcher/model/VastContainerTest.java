package com.ad.core.adFetcher.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad SDK's VAST parsing, through VastContainer.Builder. */
@RunWith(RobolectricTestRunner.class)
public class VastContainerTest {

    private static final String INLINE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"4.1\">"
            + "<Ad id=\"ad1\" sequence=\"1\"><InLine><AdSystem version=\"2.0\">Stand-in</AdSystem><AdTitle>Coffee</AdTitle>"
            + "<Impression id=\"imp1\"><![CDATA[ http://ads.test/imp?ad=1 ]]></Impression>"
            + "<Error>http://ads.test/err?code=[ERRORCODE]</Error>"
            + "<AdVerifications><Verification vendor=\"omid.test\">"
            + "<JavaScriptResource apiFramework=\"omid\" browserOptional=\"true\">http://ads.test/omid.js</JavaScriptResource>"
            + "<TrackingEvents><Tracking event=\"verificationNotExecuted\">http://ads.test/vne</Tracking></TrackingEvents>"
            + "<VerificationParameters>p=1</VerificationParameters></Verification></AdVerifications>"
            + "<Creatives><Creative id=\"c1\" sequence=\"1\"><Linear skipoffset=\"00:00:05\"><Duration>00:00:30.500</Duration>"
            + "<TrackingEvents><Tracking event=\"start\">http://ads.test/start</Tracking>"
            + "<Tracking event=\"progress\" offset=\"00:00:10\">http://ads.test/p10</Tracking></TrackingEvents>"
            + "<VideoClicks><ClickThrough id=\"go\">http://ads.test/go</ClickThrough><ClickTracking>http://ads.test/click</ClickTracking></VideoClicks>"
            + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"audio/mpeg\" bitrate=\"128\">http://ads.test/ad.mp3</MediaFile></MediaFiles>"
            + "<Icons><Icon program=\"AdChoices\" width=\"20\" height=\"20\" duration=\"00:00:03\">"
            + "<StaticResource creativeType=\"image/png\">http://ads.test/i.png</StaticResource>"
            + "<IconClicks><IconClickThrough>http://ads.test/why</IconClickThrough>"
            + "<IconClickTracking id=\"ic\">http://ads.test/ict</IconClickTracking></IconClicks></Icon></Icons></Linear></Creative>"
            + "<Creative id=\"c2\"><CompanionAds><Companion id=\"co1\" width=\"300\" height=\"250\">"
            + "<StaticResource creativeType=\"image/jpeg\">http://ads.test/banner.jpg</StaticResource>"
            + "<CompanionClickThrough>http://ads.test/banner</CompanionClickThrough>"
            + "<CompanionClickTracking>http://ads.test/bclick</CompanionClickTracking>"
            + "<TrackingEvents><Tracking event=\"creativeView\">http://ads.test/cv</Tracking></TrackingEvents>"
            + "</Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>";

    @Test
    public void parsesAnInlineAdWithItsLinearCompanionAndVerification() {
        VastContainer vast = new VastContainer.Builder().vastXMLContentString(INLINE).acceptInvalidPayload(false).build();

        assertNotNull(vast);
        assertEquals("4.1", vast.getVersion());
        Ad ad = vast.getAds().get(0);
        assertEquals(Integer.valueOf(1), ad.getSequence());
        assertTrue(ad.getXmlString().startsWith("<Ad id=\"ad1\"") && ad.getXmlString().endsWith("</Ad>"));
        InLine inLine = ad.getInLine();
        assertEquals("2.0", inLine.getAdSystem().getVersion());
        assertEquals("Coffee", inLine.getAdTitle());
        assertEquals("http://ads.test/imp?ad=1", inLine.getImpressions().get(0).getValue());
        assertEquals("http://ads.test/err?code=[ERRORCODE]", inLine.getErrors().get(0));

        Verification verification = inLine.getAdVerifications().get(0);
        assertEquals("omid.test", verification.getVendor());
        assertEquals(Boolean.TRUE, verification.getJavaScriptResources().get(0).getBrowserOptional());
        assertEquals("http://ads.test/vne", verification.getTrackingEvents().get(0).getValue());
        assertEquals("p=1", verification.getVerificationParameters());

        Linear linear = inLine.getCreatives().get(0).getLinear();
        assertEquals(30.5, linear.getDuration(), 0.0);
        assertEquals("00:00:05", linear.getSkipoffset());
        assertEquals("http://ads.test/ad.mp3", linear.getMediaFiles().getMediaFileList().get(0).getValue());
        assertEquals(Integer.valueOf(128), linear.getMediaFiles().getMediaFileList().get(0).getBitrate());
        Tracking progress = linear.getTrackingEvents().get(1);
        assertEquals("progress", progress.getEvent());
        assertEquals("00:00:10", progress.getOffset());
        assertEquals("http://ads.test/go", linear.getVideoClicks().getClickThrough().getValue());
        assertEquals("http://ads.test/click", linear.getVideoClicks().getClickTrackingList().get(0).getValue());
        VastIcon icon = linear.getIcons().get(0);
        assertEquals(3.0, icon.getDuration(), 0.0);
        assertEquals("http://ads.test/i.png", icon.getStaticResources().get(0).getValue());
        assertEquals("http://ads.test/ict", icon.getIconClicks().getIconClickTrackingList().get(0).getValue());
        assertTrue(linear.getXmlString().startsWith("<Linear") && linear.getXmlString().endsWith("</Linear>"));

        CompanionVast companion = inLine.getCreatives().get(1).getCompanionAds().getCompanionList().get(0);
        assertEquals(Integer.valueOf(300), companion.getWidth());
        assertEquals("image/jpeg", companion.getStaticResources().get(0).getCreativeType());
        assertEquals("http://ads.test/banner", companion.getCompanionClickThrough());
        assertEquals("http://ads.test/bclick", companion.getCompanionClickTracking().get(0).getValue());
        assertEquals("creativeView", companion.getTrackingEvents().get(0).getEvent());
    }

    @Test
    public void parsesAWrapperWithItsNextDocumentAndTracking() {
        String xml = "<VAST version=\"4.0\"><Ad id=\"w1\"><Wrapper followAdditionalWrappers=\"0\"><AdSystem>Stand-in</AdSystem>"
                + "<VASTAdTagURI><![CDATA[http://ads.test/next.xml]]></VASTAdTagURI><Impression>http://ads.test/wimp</Impression>"
                + "<Creatives><Creative><Linear><TrackingEvents><Tracking event=\"firstQuartile\">http://ads.test/wq1</Tracking>"
                + "</TrackingEvents></Linear></Creative></Creatives></Wrapper></Ad></VAST>";

        Ad ad = new VastContainer.Builder().vastXMLContentString(xml).acceptInvalidPayload(false).build().getAds().get(0);

        assertNull(ad.getInLine());
        Wrapper wrapper = ad.getWrapper();
        assertEquals("http://ads.test/next.xml", wrapper.getVastAdTagURI());
        assertFalse(wrapper.getFollowAdditionalWrappers());
        assertEquals("http://ads.test/wimp", wrapper.getImpressions().get(0).getValue());
        // A wrapper's linear needs no media files.
        assertEquals("http://ads.test/wq1", wrapper.getCreatives().get(0).getLinear().getTrackingEvents().get(0).getValue());
    }

    @Test
    public void anInlineAdWithoutImpressionIsKeptOnlyWhenInvalidPayloadsAreAccepted() {
        String xml = "<VAST version=\"4.0\"><Ad><InLine><AdSystem>Stand-in</AdSystem><AdTitle>No impression</AdTitle>"
                + "<Creatives><Creative><Linear><Duration>00:00:10</Duration><MediaFiles>"
                + "<MediaFile type=\"audio/mpeg\">http://ads.test/ad.mp3</MediaFile></MediaFiles></Linear></Creative></Creatives>"
                + "</InLine></Ad></VAST>";

        assertNull(new VastContainer.Builder().vastXMLContentString(xml).acceptInvalidPayload(false).build());

        VastContainer accepted = new VastContainer.Builder().vastXMLContentString(xml).acceptInvalidPayload(true).build();
        InLine inLine = accepted.getAds().get(0).getInLine();
        assertTrue(inLine.getImpressions().isEmpty());
        assertEquals(10.0, inLine.getCreatives().get(0).getLinear().getDuration(), 0.0);
    }
}
