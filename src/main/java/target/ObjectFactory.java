/*
 * Registers the catalog 5.2 message types with JAXB in two sets of methods. The no-argument
 * methods build empty beans for the context to fill during unmarshalling. The overloaded methods
 * wrap a bean in a JAXBElement under a fixed qualified element name, so it can be marshalled or
 * recognised as a top-level element. The static names and the @XmlElementDecl annotations must
 * agree, because the names go into each wrapper and the annotations tell the context which element
 * maps to which type.
 */
package target;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Each name pairs the 5.2 namespace with an element's local name. These strings must match the
     * namespace and name declared on the matching wrapper method below, so the namespace text has
     * to be edited everywhere together.
     */
    private static final QName _CreateAliasResponse_QNAME = new QName("http://www.weldezo.com/is/catalog/5.2/", "createAliasResponse");
    private static final QName _CreateAlias_QNAME = new QName("http://www.weldezo.com/is/catalog/5.2/", "createAlias");
    private static final QName _DeleteAlias_QNAME = new QName("http://www.weldezo.com/is/catalog/5.2/", "deleteAlias");
    private static final QName _Reset_QNAME = new QName("http://www.weldezo.com/is/catalog/5.2/", "reset");
    private static final QName _GetAliasTargetResponse_QNAME = new QName("http://www.weldezo.com/is/catalog/5.2/", "getAliasTargetResponse");
    private static final QName _GetAliases_QNAME = new QName("http://www.weldezo.com/is/catalog/5.2/", "getAliases");
    private static final QName _GetAliasTarget_QNAME = new QName("http://www.weldezo.com/is/catalog/5.2/", "getAliasTarget");
    private static final QName _DeleteAliasResponse_QNAME = new QName("http://www.weldezo.com/is/catalog/5.2/", "deleteAliasResponse");
    private static final QName _GetAliasesResponse_QNAME = new QName("http://www.weldezo.com/is/catalog/5.2/", "getAliasesResponse");

    /**
     * JAXB instantiates the registry reflectively, so a public no-argument constructor has to
     * remain.
     */
    public ObjectFactory() {
    }

    /**
     * Each plain factory method returns a new, empty bean with no fields set, which callers or the
     * unmarshaller populate afterwards.
     */
    public DeleteAlias createDeleteAlias() {
        return new DeleteAlias();
    }

    public Reset createReset() {
        return new Reset();
    }

    public GetAliasesResponse createGetAliasesResponse() {
        return new GetAliasesResponse();
    }

    public DeleteAliasResponse createDeleteAliasResponse() {
        return new DeleteAliasResponse();
    }

    public CatalogException createCatalogException() {
        return new CatalogException();
    }

    public CreateAliasResponse createCreateAliasResponse() {
        return new CreateAliasResponse();
    }

    public GetAliasTarget createGetAliasTarget() {
        return new GetAliasTarget();
    }

    public CreateAlias createCreateAlias() {
        return new CreateAlias();
    }

    public GetAliasTargetResponse createGetAliasTargetResponse() {
        return new GetAliasTargetResponse();
    }

    public ResetResponse createResetResponse() {
        return new ResetResponse();
    }

    public GetAliases createGetAliases() {
        return new GetAliases();
    }

    /**
     * Wraps the bean under the createAliasResponse element name. The null scope makes JAXB treat
     * this as a global declaration, so the element can stand as a document root rather than only
     * inside another type.
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.2/", name = "createAliasResponse")
    public JAXBElement<CreateAliasResponse> createCreateAliasResponse(CreateAliasResponse value) {
        return new JAXBElement(_CreateAliasResponse_QNAME, CreateAliasResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.2/", name = "createAlias")
    public JAXBElement<CreateAlias> createCreateAlias(CreateAlias value) {
        return new JAXBElement(_CreateAlias_QNAME, CreateAlias.class, null, value);
    }

    /**
     * The value is passed straight into the element. If it is null, the resulting element's isNil
     * reports true.
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.2/", name = "deleteAlias")
    public JAXBElement<DeleteAlias> createDeleteAlias(DeleteAlias value) {
        return new JAXBElement(_DeleteAlias_QNAME, DeleteAlias.class, null, value);
    }

    /**
     * Wraps a reset request. ResetResponse has no wrapper or element name in this registry, so
     * only its plain factory method exists here.
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.2/", name = "reset")
    public JAXBElement<Reset> createReset(Reset value) {
        return new JAXBElement(_Reset_QNAME, Reset.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.2/", name = "getAliasTargetResponse")
    public JAXBElement<GetAliasTargetResponse> createGetAliasTargetResponse(GetAliasTargetResponse value) {
        return new JAXBElement(_GetAliasTargetResponse_QNAME, GetAliasTargetResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.2/", name = "getAliases")
    public JAXBElement<GetAliases> createGetAliases(GetAliases value) {
        return new JAXBElement(_GetAliases_QNAME, GetAliases.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.2/", name = "getAliasTarget")
    public JAXBElement<GetAliasTarget> createGetAliasTarget(GetAliasTarget value) {
        return new JAXBElement(_GetAliasTarget_QNAME, GetAliasTarget.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.2/", name = "deleteAliasResponse")
    public JAXBElement<DeleteAliasResponse> createDeleteAliasResponse(DeleteAliasResponse value) {
        return new JAXBElement(_DeleteAliasResponse_QNAME, DeleteAliasResponse.class, null, value);
    }

    /**
     * The element name comes from the constant, not the class. Renaming GetAliasesResponse would
     * leave the serialized getAliasesResponse element unchanged.
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.2/", name = "getAliasesResponse")
    public JAXBElement<GetAliasesResponse> createGetAliasesResponse(GetAliasesResponse value) {
        return new JAXBElement(_GetAliasesResponse_QNAME, GetAliasesResponse.class, null, value);
    }
}
