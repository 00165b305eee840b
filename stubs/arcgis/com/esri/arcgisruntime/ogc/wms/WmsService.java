/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.ogc.wms.WmsService, written from its
 * callers: loading reads {url}?SERVICE=WMS&REQUEST=GetCapabilities over HTTP and parses the Layer
 * tree (Name, EX_GeographicBoundingBox or LatLonBoundingBox).
 */
package com.esri.arcgisruntime.ogc.wms;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.internal.Http;
import com.esri.arcgisruntime.loadable.LoadableObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A WMS service.
 */
public final class WmsService extends LoadableObject {

    private final String mUri;
    private volatile WmsServiceInfo mServiceInfo;

    public WmsService(String uri) {
        mUri = uri;
    }

    /**
     * The service's layers; null until loaded.
     */
    public WmsServiceInfo getServiceInfo() {
        return mServiceInfo;
    }

    @Override
    public boolean isLoadRemote() {
        return true;
    }

    @Override
    protected void onLoad() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("SERVICE", "WMS");
        params.put("REQUEST", "GetCapabilities");
        byte[] xml = Http.getBytes(Http.withQuery(mUri, params), null);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        Element capability = child(document.getDocumentElement(), "Capability");
        if (capability == null) {
            throw new IllegalStateException("No Capability in " + mUri);
        }
        List<WmsLayerInfo> infos = new ArrayList<>();
        for (Element layer : children(capability, "Layer")) {
            infos.add(parseLayer(layer));
        }
        mServiceInfo = new WmsServiceInfo(infos);
    }

    private static WmsLayerInfo parseLayer(Element layer) {
        Element name = child(layer, "Name");
        WmsLayerInfo info = new WmsLayerInfo(name == null ? "" : name.getTextContent().trim(), extent(layer));
        for (Element sub : children(layer, "Layer")) {
            info.addSublayerInfo(parseLayer(sub));
        }
        return info;
    }

    private static Envelope extent(Element layer) {
        SpatialReference wgs84 = SpatialReference.create(4326);
        Element box = child(layer, "EX_GeographicBoundingBox");
        if (box != null) {
            return new Envelope(number(box, "westBoundLongitude"), number(box, "southBoundLatitude"),
                    number(box, "eastBoundLongitude"), number(box, "northBoundLatitude"), wgs84);
        }
        box = child(layer, "LatLonBoundingBox");
        if (box != null) {
            return new Envelope(Double.parseDouble(box.getAttribute("minx")), Double.parseDouble(box.getAttribute("miny")),
                    Double.parseDouble(box.getAttribute("maxx")), Double.parseDouble(box.getAttribute("maxy")), wgs84);
        }
        return null;
    }

    private static double number(Element parent, String name) {
        Element element = child(parent, name);
        return element == null ? Double.NaN : Double.parseDouble(element.getTextContent().trim());
    }

    private static Element child(Element parent, String localName) {
        List<Element> list = children(parent, localName);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<Element> children(Element parent, String localName) {
        List<Element> list = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
                if (localName.equals(name)) {
                    list.add((Element) node);
                }
            }
        }
        return list;
    }
}
