// Stand-in for com.thegrizzlylabs.sardine-android (not served by a registry): the WebDAV client on
// OkHttp. Each call is one real request (PROPFIND, MKCOL, PUT, GET, DELETE) carrying the Basic
// credentials; an answer outside 2xx throws an IOException (exists answers false on 404).
package com.thegrizzlylabs.sardineandroid.impl;

import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.Sardine;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpSardine implements Sardine {
    private static final String DAV = "DAV:";
    /**
     * Only the resource type is asked for, so each entry carries just its href and whether it is a
     * collection; the library's list asks for all properties (allprop) and also fills in size,
     * dates and content type.
     */
    private static final String PROPFIND_BODY = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<D:propfind xmlns:D=\"DAV:\"><D:prop><D:resourcetype/></D:prop></D:propfind>";

    private OkHttpClient client = new OkHttpClient();

    @Override
    public void setCredentials(String username, String password, boolean isPreemptive) {
        String credential = Credentials.basic(username, password);
        // Starts from a fresh builder, so each call replaces the client and no earlier settings
        // carry over; the library builds on its current client instead.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (isPreemptive) {
            builder.addInterceptor(chain -> chain.proceed(
                    chain.request().newBuilder().header("Authorization", credential).build()));
        } else {
            builder.authenticator((route, response) -> response.request().header("Authorization") != null
                    ? null : response.request().newBuilder().header("Authorization", credential).build());
        }
        client = builder.build();
    }

    @Override
    public List<DavResource> list(String url) throws IOException {
        try (Response response = execute(propfind(url, "1"))) {
            return parseMultistatus(response.body());
        }
    }

    @Override
    public InputStream get(String url) throws IOException {
        // The caller closes the stream, which releases the connection.
        return execute(new Request.Builder().url(url).get().build()).body().byteStream();
    }

    @Override
    public void put(String url, File localFile, String contentType) throws IOException {
        execute(new Request.Builder().url(url)
                .put(RequestBody.create(localFile, MediaType.parse(contentType))).build()).close();
    }

    @Override
    public void delete(String url) throws IOException {
        execute(new Request.Builder().url(url).delete().build()).close();
    }

    @Override
    public void createDirectory(String url) throws IOException {
        execute(new Request.Builder().url(url).method("MKCOL", null).build()).close();
    }

    @Override
    public boolean exists(String url) throws IOException {
        try (Response response = client.newCall(propfind(url, "0")).execute()) {
            if (response.code() == 404) {
                return false;
            }
            if (!response.isSuccessful()) {
                throw new IOException("PROPFIND " + url + ": " + response.code());
            }
            return true;
        }
    }

    private Request propfind(String url, String depth) {
        return new Request.Builder().url(url).header("Depth", depth)
                .method("PROPFIND", RequestBody.create(PROPFIND_BODY, MediaType.parse("text/xml; charset=utf-8")))
                .build();
    }

    private Response execute(Request request) throws IOException {
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException(request.method() + " " + request.url() + ": " + response.code());
        }
        return response;
    }

    private static List<DavResource> parseMultistatus(ResponseBody body) throws IOException {
        List<DavResource> resources = new ArrayList<>();
        try (InputStream in = body.byteStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(in);
            NodeList responses = document.getElementsByTagNameNS(DAV, "response");
            for (int i = 0; i < responses.getLength(); i++) {
                Element response = (Element) responses.item(i);
                NodeList hrefs = response.getElementsByTagNameNS(DAV, "href");
                if (hrefs.getLength() == 0) {
                    continue;
                }
                boolean directory = response.getElementsByTagNameNS(DAV, "collection").getLength() > 0;
                resources.add(new DavResource(URI.create(hrefs.item(0).getTextContent().trim()), directory));
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("bad PROPFIND answer", e);
        }
        return resources;
    }
}
