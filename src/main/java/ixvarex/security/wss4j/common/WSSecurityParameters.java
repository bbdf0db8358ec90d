/*
 * Gathers the settings for WS-Security processing in each direction: named parameters, handler
 * lists for inbound and outbound messages, the parts to encrypt and sign on each side, and a
 * mustUnderstand flag. Named parameters share one map, and in and out values are kept apart by an
 * "IN." or "OUT." prefix on the key. Each instance starts with empty, mutable lists. The static
 * constants offer ready-made part and handler lists that callers can pass to the setters.
 */
package ixvarex.security.wss4j.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixvarex.security.wss4j.handler.HandlerInformation;
import ixvarex.security.wss4j.handler.HandlerType;
import ixvarex.security.wss4j.handler.HandlingPhase;

public class WSSecurityParameters {

    /**
     * Single store for all named parameters; the direction helpers only add a prefix, so
     * getParameter("OUT.user") and getOutParameter("user") read the same entry. Putting a key
     * again replaces the earlier value.
     */
    private Map<String, WSSParameter> parameterMap= new HashMap<String, WSSParameter>();
    /**
     * Handler lists start empty rather than null, so the getters return a usable list on a fresh
     * instance.
     */
    private List<HandlerInformation> inboundHandlerInformationList= new ArrayList<HandlerInformation>();
    private List<HandlerInformation> outboundHandlerInformationList= new ArrayList<HandlerInformation>();

    /**
     * Part lists per direction; the getters hand back these very list objects, so adding to a
     * returned list changes this instance.
     */
    private List<EncryptionPart> inEncryptionParts = new ArrayList<EncryptionPart>();
    private List<EncryptionPart> inSigninatureParts = new ArrayList<EncryptionPart>();

    private List<EncryptionPart> outEncryptionParts = new ArrayList<EncryptionPart>();
    private List<EncryptionPart> outSigninatureParts = new ArrayList<EncryptionPart>();

    /**
     * Defaults to false until setMustUnderstandHeader is called.
     */
    private boolean mustUnderstandHeader;


    // Body only
    public static final List<EncryptionPart> OUT_ENCRYPT_PARTS_BODY =Arrays.asList(
            new EncryptionPart("Body", "http://schemas.xmlsoap.org/soap/envelope/", "Element")
    );

    /**
     * Body here takes the "Content" modifier, unlike the "Element" in the body-only lists, and is
     * followed by the Signature element in the XML digital signature namespace.
     */
    public static final List<EncryptionPart> OUT_ENCRYPT_PARTS_BODY_SIGNATURE = Arrays.asList(
            new EncryptionPart("Body", "http://schemas.xmlsoap.org/soap/envelope/", "Content"),
            new EncryptionPart("Signature", "http://www.w3.org/2000/09/xmldsig#", "Element")
    );

    /**
     * Like every constant list here, built with Arrays.asList. It is fixed-size, so add or remove
     * on it throws UnsupportedOperationException. It is also static, so each holder shares the
     * same EncryptionPart objects, and setEncModifier on one changes it for all.
     */
    public static final List<EncryptionPart> OUT_SIGN_PARTS_BODY =Arrays.asList(
            new EncryptionPart("Body", "http://schemas.xmlsoap.org/soap/envelope/", "Element")
    );

    /**
     * Timestamp in the WSS utility namespace comes first, then Body, both as whole elements.
     */
    public static final List<EncryptionPart> OUT_SIGN_PARTS_TIMESTAMP_BODY =Arrays.asList(
            new EncryptionPart("Timestamp","http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd","Element"),
            new EncryptionPart("Body", "http://schemas.xmlsoap.org/soap/envelope/", "Element")
    );

    /**
     * The IN_ constants repeat the OUT_ part lists entry for entry with new EncryptionPart
     * objects, so the two sides do not share instances.
     */
    public static final List<EncryptionPart> IN_ENCRYPT_PARTS_BODY =Arrays.asList(
            new EncryptionPart("Body", "http://schemas.xmlsoap.org/soap/envelope/", "Element")
    );

    public static final List<EncryptionPart> IN_ENCRYPT_PARTS_BODY_SIGNATURE = Arrays.asList(
            new EncryptionPart("Body", "http://schemas.xmlsoap.org/soap/envelope/", "Content"),
            new EncryptionPart("Signature", "http://www.w3.org/2000/09/xmldsig#", "Element")
    );

    public static final List<EncryptionPart> IN_SIGN_PARTS_BODY =Arrays.asList(
            new EncryptionPart("Body", "http://schemas.xmlsoap.org/soap/envelope/", "Element")
    );

    public static final List<EncryptionPart> IN_SIGN_PARTS_TIMESTAMP_BODY =Arrays.asList(
            new EncryptionPart("Timestamp","http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd","Element"),
            new EncryptionPart("Body", "http://schemas.xmlsoap.org/soap/envelope/", "Element")
    );


    /**
     * Each handler list opens with a logging entry in the direction's preProcessPhase and closes
     * with one in postProcessPhase. Any other handlers sit between them, in the order listed.
     */
    public static final List<HandlerInformation> OUT_HANDLERS_LOG = Arrays.asList(
            new HandlerInformation(HandlerType.logging, new HandlingPhase(HandlingPhase.OUT.preProcessPhase)),
            new HandlerInformation(HandlerType.logging, new HandlingPhase(HandlingPhase.OUT.postProcessPhase))
    );

    /**
     * The timestamp handler precedes signing; both use protocolOutPhase and differ only in list
     * position.
     */
    public static final List<HandlerInformation> OUT_HANDLERS_TS_SIGN_AND_LOG = Arrays.asList(
            new HandlerInformation(HandlerType.logging, new HandlingPhase(HandlingPhase.OUT.preProcessPhase)),
            new HandlerInformation(HandlerType.timestamp, new HandlingPhase(HandlingPhase.OUT.protocolOutPhase)),
            new HandlerInformation(HandlerType.signing, new HandlingPhase(HandlingPhase.OUT.protocolOutPhase)),
            new HandlerInformation(HandlerType.logging, new HandlingPhase(HandlingPhase.OUT.postProcessPhase))
    );

    public static final List<HandlerInformation> OUT_HANDLERS_SIGN_AND_LOG = Arrays.asList(
            new HandlerInformation(HandlerType.logging, new HandlingPhase(HandlingPhase.OUT.preProcessPhase)),
            new HandlerInformation(HandlerType.signing, new HandlingPhase(HandlingPhase.OUT.protocolOutPhase)),
            new HandlerInformation(HandlerType.logging, new HandlingPhase(HandlingPhase.OUT.postProcessPhase))
    );
    /**
     * Signing is listed before encrypting, both in protocolOutPhase.
     */
    public static final List<HandlerInformation> OUT_HANDLERS_SIGN_ENCRYPT_AND_LOG = Arrays.asList(
            new HandlerInformation(HandlerType.logging, new HandlingPhase(HandlingPhase.OUT.preProcessPhase)),
            new HandlerInformation(HandlerType.signing, new HandlingPhase(HandlingPhase.OUT.protocolOutPhase)),
            new HandlerInformation(HandlerType.encrypting, new HandlingPhase(HandlingPhase.OUT.protocolOutPhase)),
            new HandlerInformation(HandlerType.logging, new HandlingPhase(HandlingPhase.OUT.postProcessPhase))
    );


    /**
     * Inbound lists use HandlingPhase.IN phases, with verifying and decrypting placed in
     * protocolInPhase.
     */
    public static final List<HandlerInformation> IN_HANDLERS_LOG = Arrays.asList(
            new HandlerInformation(HandlerType.logging, new HandlingPhase(HandlingPhase.IN.preProcessPhase)),
            new HandlerInformation(HandlerType.logging, new HandlingPhase(HandlingPhase.IN.postProcessPhase))
    );

    public static final List<HandlerInformation> IN_HANDLERS_VERIFY_AND_LOG = Arrays.asList(
            new HandlerInformation(HandlerType.logging, new HandlingPhase(HandlingPhase.IN.preProcessPhase)),
            new HandlerInformation(HandlerType.verifying, new HandlingPhase(HandlingPhase.IN.protocolInPhase)),
            new HandlerInformation(HandlerType.logging, new HandlingPhase(HandlingPhase.IN.postProcessPhase))
    );


    public static final List<HandlerInformation> IN_HANDLERS_DECRYPT_AND_LOG = Arrays.asList(
            new HandlerInformation(HandlerType.logging, new HandlingPhase(HandlingPhase.IN.preProcessPhase)),
            new HandlerInformation(HandlerType.decrypting, new HandlingPhase(HandlingPhase.IN.protocolInPhase)),
            new HandlerInformation(HandlerType.logging, new HandlingPhase(HandlingPhase.IN.postProcessPhase))
    );

    /**
     * Verifying is listed before decrypting here, both in protocolInPhase; the outbound
     * counterpart lists signing before encrypting.
     */
    public static final List<HandlerInformation> IN_HANDLERS_DECRYPT_VERIFY_AND_LOG = Arrays.asList(
            new HandlerInformation(HandlerType.logging, new HandlingPhase(HandlingPhase.IN.preProcessPhase)),
            new HandlerInformation(HandlerType.verifying, new HandlingPhase(HandlingPhase.IN.protocolInPhase)),
            new HandlerInformation(HandlerType.decrypting, new HandlingPhase(HandlingPhase.IN.protocolInPhase)),
            new HandlerInformation(HandlerType.logging, new HandlingPhase(HandlingPhase.IN.postProcessPhase))
    );



    /**
     * Reads by the exact key given, with no prefix added. A missing key returns null, and
     * HashMap.get also returns null when null was stored.
     */
    public WSSParameter getParameter(String parameterName){
        return parameterMap.get(parameterName);
    }

    public void putParameter(String parameterName, WSSParameter parameter){
        this.parameterMap.put(parameterName, parameter);
    }

    /**
     * Prepends "OUT." to the key; a null key becomes "OUT.null" through string concatenation.
     */
    public WSSParameter getOutParameter(String key) {
        return parameterMap.get("OUT." + key);
    }

    public void putOutParameter(String key, WSSParameter value) {
        parameterMap.put("OUT." + key, value);
    }

    /**
     * Same scheme with "IN.", so putInParameter("x", v) and putOutParameter("x", w) store two
     * separate entries.
     */
    public WSSParameter getInParameter(String key) {
        return this.parameterMap.get("IN." + key);
    }

    public void putInParameter(String key, WSSParameter value) {
        this.parameterMap.put("IN." + key, value);
    }


    public List<HandlerInformation> getInboundHandlerInformationList() {
        return inboundHandlerInformationList;
    }

    /**
     * Stores the given list reference as is; passing a static constant makes this instance share
     * that fixed-size list.
     */
    public void setInboundHandlerInformationList(List<HandlerInformation> inboundHandlerInformationList) {
        this.inboundHandlerInformationList = inboundHandlerInformationList;
    }

    public List<HandlerInformation> getOutboundHandlerInformationList() {
        return outboundHandlerInformationList;
    }

    public void setOutboundHandlerInformationList(List<HandlerInformation> outboundHandlerInformationList) {
        this.outboundHandlerInformationList = outboundHandlerInformationList;
    }

    public List<EncryptionPart> getInEncryptionParts() {
        return inEncryptionParts;
    }

    /**
     * Setters accept null, after which the matching getter returns null instead of an empty list.
     */
    public void setInEncryptionParts(List<EncryptionPart> inEncryptionParts) {
        this.inEncryptionParts = inEncryptionParts;
    }

    public List<EncryptionPart> getInSigninatureParts() {
        return inSigninatureParts;
    }

    public void setInSigninatureParts(List<EncryptionPart> inSigninatureParts) {
        this.inSigninatureParts = inSigninatureParts;
    }

    public List<EncryptionPart> getOutEncryptionParts() {
        return outEncryptionParts;
    }

    public void setOutEncryptionParts(List<EncryptionPart> outEncryptionParts) {
        this.outEncryptionParts = outEncryptionParts;
    }

    public List<EncryptionPart> getOutSigninatureParts() {
        return outSigninatureParts;
    }

    public void setOutSigninatureParts(List<EncryptionPart> outSigninatureParts) {
        this.outSigninatureParts = outSigninatureParts;
    }

    public boolean isMustUnderstandHeader() {
        return mustUnderstandHeader;
    }

    public void setMustUnderstandHeader(boolean mustUnderstandHeader) {
        this.mustUnderstandHeader = mustUnderstandHeader;
    }
}
