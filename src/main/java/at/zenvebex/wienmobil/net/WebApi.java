/*
 * Static HTTP, JSON and XML helpers for city data feeds. httpGet and fetchJson each build a
 * single-use Apache HttpClient with two-minute timeouts and a charsetHandler response handler, run
 * one GET, shut the client down, and give null on failure. getWaitTimes merges three wait-time
 * feeds into one object keyed by service, and fetchCityBikeStations runs the bike station XML feed
 * through parseXmlElements, building a BikeStation for each station element. These aggregate
 * methods give empty or partial results instead of throwing.
 */
package at.zenvebex.wienmobil.net;

import at.zenvebex.wienmobil.model.BikeStation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WebApi {

    /**
     * Returns the body text, or null on a connection error or any status of 300 or above, since
     * charsetHandler throws an IOException for those.
     */
    public static String httpGet(String url, String charset) {
        String data = null;
        BasicHttpParams httpParams = new BasicHttpParams();
        final int CON_TIMEOUT = 2 * 60 * 1000;
        HttpConnectionParams.setConnectionTimeout(httpParams, CON_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, CON_TIMEOUT);

        HttpClient client = new DefaultHttpClient(httpParams);

        BasicResponseHandler responseHandler = charsetHandler(charset);
        HttpGet get = new HttpGet(url);

        try {
            data = client.execute(get, responseHandler);
        } catch (IOException e) {
            // Aborting releases the connection held by the failed request.
            get.abort();
            data = null;
        }

        // Each call owns its client, so it is shut down after the single request.
        client.getConnectionManager().shutdown();

        return data;
    }

    /**
     * Finds the first element with the given tag anywhere below element and returns its first text
     * or CDATA child, trimmed, so <name> Foo </name> gives "Foo". Returns null when there is no
     * such element, no text child, or any exception.
     */
    public static String getElementText(String identifier, Element element) {
        try {
            String value = null;
            Node child = element.getElementsByTagName(identifier).item(0);
            if (child != null) {
                if (child.hasChildNodes()) {
                    child = child.getFirstChild();
                    while (child != null) {
                        if ((child.getNodeType() == Node.CDATA_SECTION_NODE) ||
                                (child.getNodeType() == Node.TEXT_NODE)) {
                            value = child.getNodeValue();
                            // The first text child wins even if it holds only whitespace, which
                            // gives "" here.
                            return value.trim();
                        }
                        child = child.getNextSibling();
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        return null;
    }

    /**
     * The three feeds are fetched one after another; a feed that fails is left out, so the result
     * is an empty object when all three fail.
     */
    public static JSONObject getWaitTimes() {
        JSONObject waitTimes = new JSONObject();
        JSONObject passService = fetchJson("http://www.wien.gv.at/wartezeiten/passservice/wartezeiten.svc/GetWartezeiten", "UTF-8");
        JSONObject meldeService =fetchJson("http://www.wien.gv.at/wartezeiten/meldeservice/wartezeiten.svc/GetWartezeiten", "UTF-8");
        JSONObject parkService =fetchJson("http://www.wien.gv.at/wartezeiten/parkpickerl/wartezeiten.svc/GetWartezeiten", "UTF-8");
        try {
            if(passService != null) waitTimes.put("PASSERVICE", passService);
            if(meldeService != null) waitTimes.put("MELDESERVICE", meldeService);
            if(parkService != null) waitTimes.put("PARKPICKERL", parkService);
        }
        catch (JSONException ex){
        }
        return waitTimes;
    }

    /**
     * Returns every element with the given tag at any depth, in document order; the stream is not
     * closed here.
     */
    public static NodeList parseXmlElements(InputStream xmlData, String identifier) throws IOException, ParserConfigurationException, SAXException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Coalescing merges CDATA into the adjacent text, so getElementText sees the content as
        // one text node.
        factory.setCoalescing(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(xmlData);
        Element root = doc.getDocumentElement();

        return doc.getElementsByTagName(identifier);
    }

    /**
     * Returns an empty list if the URL or the download fails; if parsing or a BikeStation
     * constructor fails partway, the stations already added are kept.
     */
    public static List<BikeStation> fetchCityBikeStations() {

        List<BikeStation> stations = new ArrayList<>();
        URL link = null;
        try {
            link = new URL("http://dynamisch.citybikewien.at/citybike_xml.php");
        } catch (MalformedURLException e) {
            return stations;
        }

        try (InputStream stream = link.openStream()) {
            NodeList nodeList = parseXmlElements(stream, "station");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node childNode = nodeList.item(i);
                if(childNode.getNodeType() == Element.ELEMENT_NODE) {
                    Element childElement = (Element) childNode;
                    BikeStation station = new BikeStation(childElement);
                    stations.add(station);
                }
            }
        }
        catch (Exception e) {

        }
        return stations;
    }

    public static JSONObject readJson(InputStream stream, String charset) throws IOException,
            JSONException {
        // Charset.forName throws an unchecked exception for an unknown charset name; otherwise
        // this matches MapHelper.readJsonStream except for the explicit charset.
        InputStreamReader reader = new InputStreamReader(stream, Charset.forName(charset));
        StringBuilder builder = new StringBuilder();
        char[] buf = new char[1024];
        int numRead = 0;
        while ((numRead = reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            builder.append(readData);
            buf = new char[1024];
        }

        JSONObject json = new JSONObject(builder.toString());
        return json;
    }

    /**
     * Returns null on a network error, an HTTP status of 300 or above, an empty body, or text that
     * is not a JSON object.
     */
    public static JSONObject fetchJson(String url, String charset) {

        BasicHttpParams httpParams = new BasicHttpParams();
        final int CON_TIMEOUT = 2 * 60 * 1000;
        HttpConnectionParams.setConnectionTimeout(httpParams, CON_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, CON_TIMEOUT);
        HttpClient client = new DefaultHttpClient(httpParams);
        BasicResponseHandler responseHandler = charsetHandler(charset);
        HttpGet get = new HttpGet(url);

        JSONObject json = null;
        try {
            String jsonString = client.execute(get, responseHandler);
            // The handler returns null when the response has no entity.
            if (jsonString != null) json = new JSONObject(jsonString);

        }
        catch(IOException ex) {
            get.abort();
        }
        catch (JSONException ex)
        {


        }

        client.getConnectionManager().shutdown();

        return json;
    }

    /**
     * Unlike the default handler, it falls back to the given charset when the response entity
     * declares none; EntityUtils uses a charset the entity declares in preference.
     */
    private static BasicResponseHandler charsetHandler(final String charset) {
        return new BasicResponseHandler() {
            @Override
            public String handleResponse(HttpResponse response) throws IOException {
                StatusLine status = response.getStatusLine();
                // Any status of 300 or above becomes an HttpResponseException, which callers catch
                // as an IOException, the same as a network failure.
                if (status.getStatusCode() >= 300) {
                    throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
                }
                HttpEntity entity = response.getEntity();
                return entity == null ? null : EntityUtils.toString(entity, charset);
            }
        };
    }
}
