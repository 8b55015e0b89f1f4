package com.weldezo.is.catalog._5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.weldezo.is.catalog._5 package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */

@XmlRegistry
public class ObjectFactory
{

    private final static QName _GetCatalogTimeStampsResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getCatalogTimeStampsResponse" );
    private final static QName _Reset_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "reset" );
    private final static QName _RemoveCatalogsResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "removeCatalogsResponse" );
    private final static QName _GetRecordResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getRecordResponse" );
    private final static QName _UpdateDomainInfoResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "updateDomainInfoResponse" );
    private final static QName _UpdateCatalogsResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "updateCatalogsResponse" );
    private final static QName _GetAliases_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getAliases" );
    private final static QName _UpdateProfilesResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "updateProfilesResponse" );
    private final static QName _GetOutdatedRecordIdsResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getOutdatedRecordIdsResponse" );
    private final static QName _GetCatalogIdsResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getCatalogIdsResponse" );
    private final static QName _UpdateFontsResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "updateFontsResponse" );
    private final static QName _GetAliasesResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getAliasesResponse" );
    private final static QName _UpdateProfiles_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "updateProfiles" );
    private final static QName _RemoveRecordsByType_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "removeRecordsByType" );
    private final static QName _GetCatalogTimeStamps_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getCatalogTimeStamps" );
    private final static QName _CreateAlias_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "createAlias" );
    private final static QName _GetProfiles_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getProfiles" );
    private final static QName _UpdateDomainInfo_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "updateDomainInfo" );
    private final static QName _GetRecordCount_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getRecordCount" );
    private final static QName _RemoveCatalogs_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "removeCatalogs" );
    private final static QName _UpdateRecords_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "updateRecords" );
    private final static QName _GetCatalog_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getCatalog" );
    private final static QName _GetRecordTimeStampsResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getRecordTimeStampsResponse" );
    private final static QName _GetDomainInfoResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getDomainInfoResponse" );
    private final static QName _GetRecordTimeStamps_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getRecordTimeStamps" );
    private final static QName _UpdateFonts_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "updateFonts" );
    /**
     * This local name starts with an upper-case letter, unlike all the others. It must stay
     * "CatalogException", exactly as the annotation on createCatalogException(CatalogException)
     * spells it.
     */
    private final static QName _CatalogException_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "CatalogException" );
    private final static QName _GetCatalogIds_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getCatalogIds" );
    private final static QName _GetCatalogResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getCatalogResponse" );
    private final static QName _ResetResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "resetResponse" );
    private final static QName _CreateAliasResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "createAliasResponse" );
    private final static QName _GetAliasTargetResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getAliasTargetResponse" );
    private final static QName _GetCatalogCountResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getCatalogCountResponse" );
    private final static QName _UpdateCatalogs_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "updateCatalogs" );
    private final static QName _GetDomainsResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getDomainsResponse" );
    private final static QName _GetOutdatedCatalogIds_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getOutdatedCatalogIds" );
    private final static QName _DeleteAlias_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "deleteAlias" );
    private final static QName _GetDomains_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getDomains" );
    private final static QName _GetRecordCountResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getRecordCountResponse" );
    private final static QName _GetRecordIds_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getRecordIds" );
    private final static QName _GetOutdatedCatalogIdsResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getOutdatedCatalogIdsResponse" );
    private final static QName _GetRecord_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getRecord" );
    private final static QName _UpdateRecordsResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "updateRecordsResponse" );
    private final static QName _GetOutdatedRecordIds_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getOutdatedRecordIds" );
    private final static QName _GetAliasTarget_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getAliasTarget" );
    private final static QName _DeleteAliasResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "deleteAliasResponse" );
    private final static QName _GetDomainInfo_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getDomainInfo" );
    private final static QName _GetFontsResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getFontsResponse" );
    private final static QName _GetRecordIdsResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getRecordIdsResponse" );
    private final static QName _GetCatalogCount_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getCatalogCount" );
    private final static QName _GetProfilesResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getProfilesResponse" );
    private final static QName _GetFonts_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "getFonts" );
    private final static QName _RemoveRecordsByTypeResponse_QNAME = new QName( "http://www.weldezo.com/is/catalog/5.5/", "removeRecordsByTypeResponse" );

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.weldezo.is.catalog._5
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CreateAlias }
     * 
     */
    public CreateAlias createCreateAlias() {
        // Each no-argument factory returns a fresh instance on every call, and nothing is cached
        // or shared. Callers own the object and may fill it freely.
        return new CreateAlias();
    }

    /**
     * Create an instance of {@link RemoveCatalogs }
     * 
     */
    public RemoveCatalogs createRemoveCatalogs() {
        return new RemoveCatalogs();
    }

    /**
     * Create an instance of {@link GetCatalogTimeStamps }
     * 
     */
    public GetCatalogTimeStamps createGetCatalogTimeStamps() {
        return new GetCatalogTimeStamps();
    }

    /**
     * Create an instance of {@link UpdateProfilesResponse }
     * 
     */
    public UpdateProfilesResponse createUpdateProfilesResponse() {
        return new UpdateProfilesResponse();
    }

    /**
     * Create an instance of {@link Font }
     * 
     */
    public Font createFont() {
        return new Font();
    }

    /**
     * Create an instance of {@link CatalogException }
     * 
     */
    public CatalogException createCatalogException() {
        return new CatalogException();
    }

    /**
     * Create an instance of {@link UpdateDomainInfoResponse }
     * 
     */
    public UpdateDomainInfoResponse createUpdateDomainInfoResponse() {
        return new UpdateDomainInfoResponse();
    }

    /**
     * Create an instance of {@link UserData.Props }
     * 
     */
    public UserData.Props createUserDataProps() {
        // Nested types such as UserData.Props are built here as well, so JAXB can create them
        // while reading UserData content.
        return new UserData.Props();
    }

    /**
     * Create an instance of {@link GetDomainInfoResponse }
     * 
     */
    public GetDomainInfoResponse createGetDomainInfoResponse() {
        return new GetDomainInfoResponse();
    }

    /**
     * Create an instance of {@link GetCatalogIds }
     * 
     */
    public GetCatalogIds createGetCatalogIds() {
        return new GetCatalogIds();
    }

    /**
     * Create an instance of {@link UpdateCatalogs }
     * 
     */
    public UpdateCatalogs createUpdateCatalogs() {
        return new UpdateCatalogs();
    }

    /**
     * Create an instance of {@link Color }
     * 
     */
    public Color createColor() {
        return new Color();
    }

    /**
     * Create an instance of {@link GetRecordIdsResponse }
     * 
     */
    public GetRecordIdsResponse createGetRecordIdsResponse() {
        return new GetRecordIdsResponse();
    }

    /**
     * Create an instance of {@link CatalogAttributes.DefaultSrcProfiles }
     * 
     */
    public CatalogAttributes.DefaultSrcProfiles createCatalogAttributesDefaultSrcProfiles() {
        // CatalogAttributes has several nested holder types: DefaultSrcProfiles, LocaleMap,
        // LocaleStrMap, Macros and DefaultProfiles. Each has its own factory method here.
        return new CatalogAttributes.DefaultSrcProfiles();
    }

    /**
     * Create an instance of {@link GetDomainInfo }
     * 
     */
    public GetDomainInfo createGetDomainInfo() {
        return new GetDomainInfo();
    }

    /**
     * Create an instance of {@link UpdateProfiles }
     * 
     */
    public UpdateProfiles createUpdateProfiles() {
        return new UpdateProfiles();
    }

    /**
     * Create an instance of {@link CatalogAttributes.LocaleMap }
     * 
     */
    public CatalogAttributes.LocaleMap createCatalogAttributesLocaleMap() {
        return new CatalogAttributes.LocaleMap();
    }

    /**
     * Create an instance of {@link GetRecord }
     * 
     */
    public GetRecord createGetRecord() {
        return new GetRecord();
    }

    /**
     * Create an instance of {@link UpdateRecords }
     * 
     */
    public UpdateRecords createUpdateRecords() {
        return new UpdateRecords();
    }

    /**
     * Create an instance of {@link GetAliasesResponse }
     * 
     */
    public GetAliasesResponse createGetAliasesResponse() {
        return new GetAliasesResponse();
    }

    /**
     * Create an instance of {@link Location }
     * 
     */
    public Location createLocation() {
        return new Location();
    }

    /**
     * Create an instance of {@link GetCatalogTimeStampsResponse }
     * 
     */
    public GetCatalogTimeStampsResponse createGetCatalogTimeStampsResponse() {
        return new GetCatalogTimeStampsResponse();
    }

    /**
     * Create an instance of {@link DeleteAliasResponse }
     * 
     */
    public DeleteAliasResponse createDeleteAliasResponse() {
        return new DeleteAliasResponse();
    }

    /**
     * Create an instance of {@link GetOutdatedCatalogIds }
     * 
     */
    public GetOutdatedCatalogIds createGetOutdatedCatalogIds() {
        return new GetOutdatedCatalogIds();
    }

    /**
     * Create an instance of {@link CatalogAttributes.LocaleStrMap }
     * 
     */
    public CatalogAttributes.LocaleStrMap createCatalogAttributesLocaleStrMap() {
        return new CatalogAttributes.LocaleStrMap();
    }

    /**
     * Create an instance of {@link GetProfilesResponse }
     * 
     */
    public GetProfilesResponse createGetProfilesResponse() {
        return new GetProfilesResponse();
    }

    /**
     * Create an instance of {@link RemoveCatalogsResponse }
     * 
     */
    public RemoveCatalogsResponse createRemoveCatalogsResponse() {
        return new RemoveCatalogsResponse();
    }

    /**
     * Create an instance of {@link RemoveRecordsByTypeResponse }
     * 
     */
    public RemoveRecordsByTypeResponse createRemoveRecordsByTypeResponse() {
        return new RemoveRecordsByTypeResponse();
    }

    /**
     * Create an instance of {@link ResetResponse }
     * 
     */
    public ResetResponse createResetResponse() {
        return new ResetResponse();
    }

    /**
     * Create an instance of {@link DigimarcId }
     * 
     */
    public DigimarcId createDigimarcId() {
        return new DigimarcId();
    }

    /**
     * Create an instance of {@link Size }
     * 
     */
    public Size createSize() {
        return new Size();
    }

    /**
     * Create an instance of {@link DigimarcInfo }
     * 
     */
    public DigimarcInfo createDigimarcInfo() {
        return new DigimarcInfo();
    }

    /**
     * Create an instance of {@link GetCatalogCount }
     * 
     */
    public GetCatalogCount createGetCatalogCount() {
        return new GetCatalogCount();
    }

    /**
     * Create an instance of {@link HotSpot }
     * 
     */
    public HotSpot createHotSpot() {
        return new HotSpot();
    }

    /**
     * Create an instance of {@link GetCatalogCountResponse }
     * 
     */
    public GetCatalogCountResponse createGetCatalogCountResponse() {
        return new GetCatalogCountResponse();
    }

    /**
     * Create an instance of {@link CatalogAttributes.Macros }
     * 
     */
    public CatalogAttributes.Macros createCatalogAttributesMacros() {
        return new CatalogAttributes.Macros();
    }

    /**
     * Create an instance of {@link CatalogRecord.ZoomTargets }
     * 
     */
    public CatalogRecord.ZoomTargets createCatalogRecordZoomTargets() {
        // CatalogRecord.ZoomTargets and CatalogRecord.ParsedHotSpots are nested in CatalogRecord
        // and have separate factory methods.
        return new CatalogRecord.ZoomTargets();
    }

    /**
     * Create an instance of {@link IccProfile }
     * 
     */
    public IccProfile createIccProfile() {
        return new IccProfile();
    }

    /**
     * Create an instance of {@link UserData }
     * 
     */
    public UserData createUserData() {
        return new UserData();
    }

    /**
     * Create an instance of {@link GetFonts }
     * 
     */
    public GetFonts createGetFonts() {
        return new GetFonts();
    }

    /**
     * Create an instance of {@link GetOutdatedRecordIdsResponse }
     * 
     */
    public GetOutdatedRecordIdsResponse createGetOutdatedRecordIdsResponse() {
        return new GetOutdatedRecordIdsResponse();
    }

    /**
     * Create an instance of {@link GetRecordResponse }
     * 
     */
    public GetRecordResponse createGetRecordResponse() {
        return new GetRecordResponse();
    }

    /**
     * Create an instance of {@link Property }
     * 
     */
    public Property createProperty() {
        return new Property();
    }

    /**
     * Create an instance of {@link GetRecordTimeStampsResponse }
     * 
     */
    public GetRecordTimeStampsResponse createGetRecordTimeStampsResponse() {
        return new GetRecordTimeStampsResponse();
    }

    /**
     * Create an instance of {@link UpdateRecordsResponse }
     * 
     */
    public UpdateRecordsResponse createUpdateRecordsResponse() {
        return new UpdateRecordsResponse();
    }

    /**
     * Create an instance of {@link CatalogRecord.ParsedHotSpots }
     * 
     */
    public CatalogRecord.ParsedHotSpots createCatalogRecordParsedHotSpots() {
        return new CatalogRecord.ParsedHotSpots();
    }

    /**
     * Create an instance of {@link PathSegment }
     * 
     */
    public PathSegment createPathSegment() {
        return new PathSegment();
    }

    /**
     * Create an instance of {@link DomainInfo }
     * 
     */
    public DomainInfo createDomainInfo() {
        return new DomainInfo();
    }

    /**
     * Create an instance of {@link UpdateCatalogsResponse }
     * 
     */
    public UpdateCatalogsResponse createUpdateCatalogsResponse() {
        return new UpdateCatalogsResponse();
    }

    /**
     * Create an instance of {@link GetAliasesResponse.Return }
     * 
     */
    public GetAliasesResponse.Return createGetAliasesResponseReturn() {
        // GetAliasesResponse.Return is nested in GetAliasesResponse. It is distinct from the
        // top-level response type.
        return new GetAliasesResponse.Return();
    }

    /**
     * Create an instance of {@link RemoveRecordsByType }
     * 
     */
    public RemoveRecordsByType createRemoveRecordsByType() {
        return new RemoveRecordsByType();
    }

    /**
     * Create an instance of {@link RectInt }
     * 
     */
    public RectInt createRectInt() {
        return new RectInt();
    }

    /**
     * Create an instance of {@link MaterialObjectSize }
     * 
     */
    public MaterialObjectSize createMaterialObjectSize() {
        return new MaterialObjectSize();
    }

    /**
     * Create an instance of {@link TimeInterval }
     * 
     */
    public TimeInterval createTimeInterval() {
        return new TimeInterval();
    }

    /**
     * Create an instance of {@link GetCatalogResponse }
     * 
     */
    public GetCatalogResponse createGetCatalogResponse() {
        return new GetCatalogResponse();
    }

    /**
     * Create an instance of {@link GetAliasTarget }
     * 
     */
    public GetAliasTarget createGetAliasTarget() {
        return new GetAliasTarget();
    }

    /**
     * Create an instance of {@link GetDomainsResponse }
     * 
     */
    public GetDomainsResponse createGetDomainsResponse() {
        return new GetDomainsResponse();
    }

    /**
     * Create an instance of {@link GetRecordCount }
     * 
     */
    public GetRecordCount createGetRecordCount() {
        return new GetRecordCount();
    }

    /**
     * Create an instance of {@link GetProfiles }
     * 
     */
    public GetProfiles createGetProfiles() {
        return new GetProfiles();
    }

    /**
     * Create an instance of {@link HotSpot.Path }
     * 
     */
    public HotSpot.Path createHotSpotPath() {
        // HotSpot.Path and HotSpot.Props are both nested in HotSpot.
        return new HotSpot.Path();
    }

    /**
     * Create an instance of {@link HotSpot.Props }
     * 
     */
    public HotSpot.Props createHotSpotProps() {
        return new HotSpot.Props();
    }

    /**
     * Create an instance of {@link GetRecordIds }
     * 
     */
    public GetRecordIds createGetRecordIds() {
        return new GetRecordIds();
    }

    /**
     * Create an instance of {@link GetCatalogIdsResponse }
     * 
     */
    public GetCatalogIdsResponse createGetCatalogIdsResponse() {
        return new GetCatalogIdsResponse();
    }

    /**
     * Create an instance of {@link GetFontsResponse }
     * 
     */
    public GetFontsResponse createGetFontsResponse() {
        return new GetFontsResponse();
    }

    /**
     * Create an instance of {@link PublishResult }
     * 
     */
    public PublishResult createPublishResult() {
        return new PublishResult();
    }

    /**
     * Create an instance of {@link GetOutdatedRecordIds }
     * 
     */
    public GetOutdatedRecordIds createGetOutdatedRecordIds() {
        return new GetOutdatedRecordIds();
    }

    /**
     * Create an instance of {@link ProfileMapping }
     * 
     */
    public ProfileMapping createProfileMapping() {
        return new ProfileMapping();
    }

    /**
     * Create an instance of {@link CreateAliasResponse }
     * 
     */
    public CreateAliasResponse createCreateAliasResponse() {
        return new CreateAliasResponse();
    }

    /**
     * Create an instance of {@link CatalogAttributes.DefaultProfiles }
     * 
     */
    public CatalogAttributes.DefaultProfiles createCatalogAttributesDefaultProfiles() {
        return new CatalogAttributes.DefaultProfiles();
    }

    /**
     * Create an instance of {@link UpdateFontsResponse }
     * 
     */
    public UpdateFontsResponse createUpdateFontsResponse() {
        return new UpdateFontsResponse();
    }

    /**
     * Create an instance of {@link UpdateDomainInfo }
     * 
     */
    public UpdateDomainInfo createUpdateDomainInfo() {
        return new UpdateDomainInfo();
    }

    /**
     * Create an instance of {@link CatalogRecord }
     * 
     */
    public CatalogRecord createCatalogRecord() {
        return new CatalogRecord();
    }

    /**
     * Create an instance of {@link GetRecordTimeStamps }
     * 
     */
    public GetRecordTimeStamps createGetRecordTimeStamps() {
        return new GetRecordTimeStamps();
    }

    /**
     * Create an instance of {@link DeleteAlias }
     * 
     */
    public DeleteAlias createDeleteAlias() {
        return new DeleteAlias();
    }

    /**
     * Create an instance of {@link GetRecordCountResponse }
     * 
     */
    public GetRecordCountResponse createGetRecordCountResponse() {
        return new GetRecordCountResponse();
    }

    /**
     * Create an instance of {@link Reset }
     * 
     */
    public Reset createReset() {
        return new Reset();
    }

    /**
     * Create an instance of {@link SizeInt }
     * 
     */
    public SizeInt createSizeInt() {
        return new SizeInt();
    }

    /**
     * Create an instance of {@link AllowDirectAccess }
     * 
     */
    public AllowDirectAccess createAllowDirectAccess() {
        return new AllowDirectAccess();
    }

    /**
     * Create an instance of {@link GetAliasTargetResponse }
     * 
     */
    public GetAliasTargetResponse createGetAliasTargetResponse() {
        return new GetAliasTargetResponse();
    }

    /**
     * Create an instance of {@link MacroMapping }
     * 
     */
    public MacroMapping createMacroMapping() {
        return new MacroMapping();
    }

    /**
     * Create an instance of {@link ZoomTarget }
     * 
     */
    public ZoomTarget createZoomTarget() {
        return new ZoomTarget();
    }

    /**
     * Create an instance of {@link UpdateFonts }
     * 
     */
    public UpdateFonts createUpdateFonts() {
        return new UpdateFonts();
    }

    /**
     * Create an instance of {@link JpegQualitySpec }
     * 
     */
    public JpegQualitySpec createJpegQualitySpec() {
        return new JpegQualitySpec();
    }

    /**
     * Create an instance of {@link GetDomains }
     * 
     */
    public GetDomains createGetDomains() {
        return new GetDomains();
    }

    /**
     * Create an instance of {@link GetCatalog }
     * 
     */
    public GetCatalog createGetCatalog() {
        return new GetCatalog();
    }

    /**
     * Create an instance of {@link GetAliases }
     * 
     */
    public GetAliases createGetAliases() {
        return new GetAliases();
    }

    /**
     * Create an instance of {@link LocaleMapEntry }
     * 
     */
    public LocaleMapEntry createLocaleMapEntry() {
        return new LocaleMapEntry();
    }

    /**
     * Create an instance of {@link GetOutdatedCatalogIdsResponse }
     * 
     */
    public GetOutdatedCatalogIdsResponse createGetOutdatedCatalogIdsResponse() {
        return new GetOutdatedCatalogIdsResponse();
    }

    /**
     * Create an instance of {@link CatalogAttributes }
     * 
     */
    public CatalogAttributes createCatalogAttributes() {
        return new CatalogAttributes();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link RemoveRecordsByTypeResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "removeRecordsByTypeResponse")
    public JAXBElement<RemoveRecordsByTypeResponse> createRemoveRecordsByTypeResponse(RemoveRecordsByTypeResponse value) {
        // This overload shares its name with the no-argument createRemoveRecordsByTypeResponse()
        // above and differs only by its parameter. JAXB tells the two apart through
        // @XmlElementDecl, which marks only this one as an element factory. The null third
        // argument gives the element global scope rather than scoping it to a class. The value is
        // wrapped as given, not copied, and a null value yields an element marshalled as nil.
        return new JAXBElement<RemoveRecordsByTypeResponse>(_RemoveRecordsByTypeResponse_QNAME, RemoveRecordsByTypeResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetCatalogTimeStampsResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getCatalogTimeStampsResponse")
    public JAXBElement<GetCatalogTimeStampsResponse> createGetCatalogTimeStampsResponse(GetCatalogTimeStampsResponse value) {
        // The QName passed here must be the constant whose local name equals the annotation's
        // name. Wrapping the value under a different QName would write a different element than
        // the one declared.
        return new JAXBElement<GetCatalogTimeStampsResponse>(_GetCatalogTimeStampsResponse_QNAME, GetCatalogTimeStampsResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Reset }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "reset")
    public JAXBElement<Reset> createReset(Reset value) {
        // Same pattern as the other element factories: the payload goes unchanged into a globally
        // scoped element named "reset".
        return new JAXBElement<Reset>(_Reset_QNAME, Reset.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link RemoveCatalogsResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "removeCatalogsResponse")
    public JAXBElement<RemoveCatalogsResponse> createRemoveCatalogsResponse(RemoveCatalogsResponse value) {
        return new JAXBElement<RemoveCatalogsResponse>(_RemoveCatalogsResponse_QNAME, RemoveCatalogsResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetRecordResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getRecordResponse")
    public JAXBElement<GetRecordResponse> createGetRecordResponse(GetRecordResponse value) {
        return new JAXBElement<GetRecordResponse>(_GetRecordResponse_QNAME, GetRecordResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UpdateDomainInfoResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "updateDomainInfoResponse")
    public JAXBElement<UpdateDomainInfoResponse> createUpdateDomainInfoResponse(UpdateDomainInfoResponse value) {
        return new JAXBElement<UpdateDomainInfoResponse>(_UpdateDomainInfoResponse_QNAME, UpdateDomainInfoResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UpdateCatalogsResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "updateCatalogsResponse")
    public JAXBElement<UpdateCatalogsResponse> createUpdateCatalogsResponse(UpdateCatalogsResponse value) {
        return new JAXBElement<UpdateCatalogsResponse>(_UpdateCatalogsResponse_QNAME, UpdateCatalogsResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetAliases }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getAliases")
    public JAXBElement<GetAliases> createGetAliases(GetAliases value) {
        return new JAXBElement<GetAliases>(_GetAliases_QNAME, GetAliases.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UpdateProfilesResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "updateProfilesResponse")
    public JAXBElement<UpdateProfilesResponse> createUpdateProfilesResponse(UpdateProfilesResponse value) {
        return new JAXBElement<UpdateProfilesResponse>(_UpdateProfilesResponse_QNAME, UpdateProfilesResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetOutdatedRecordIdsResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getOutdatedRecordIdsResponse")
    public JAXBElement<GetOutdatedRecordIdsResponse> createGetOutdatedRecordIdsResponse(GetOutdatedRecordIdsResponse value) {
        return new JAXBElement<GetOutdatedRecordIdsResponse>(_GetOutdatedRecordIdsResponse_QNAME, GetOutdatedRecordIdsResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetCatalogIdsResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getCatalogIdsResponse")
    public JAXBElement<GetCatalogIdsResponse> createGetCatalogIdsResponse(GetCatalogIdsResponse value) {
        return new JAXBElement<GetCatalogIdsResponse>(_GetCatalogIdsResponse_QNAME, GetCatalogIdsResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UpdateFontsResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "updateFontsResponse")
    public JAXBElement<UpdateFontsResponse> createUpdateFontsResponse(UpdateFontsResponse value) {
        return new JAXBElement<UpdateFontsResponse>(_UpdateFontsResponse_QNAME, UpdateFontsResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetAliasesResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getAliasesResponse")
    public JAXBElement<GetAliasesResponse> createGetAliasesResponse(GetAliasesResponse value) {
        return new JAXBElement<GetAliasesResponse>(_GetAliasesResponse_QNAME, GetAliasesResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UpdateProfiles }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "updateProfiles")
    public JAXBElement<UpdateProfiles> createUpdateProfiles(UpdateProfiles value) {
        return new JAXBElement<UpdateProfiles>(_UpdateProfiles_QNAME, UpdateProfiles.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link RemoveRecordsByType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "removeRecordsByType")
    public JAXBElement<RemoveRecordsByType> createRemoveRecordsByType(RemoveRecordsByType value) {
        return new JAXBElement<RemoveRecordsByType>(_RemoveRecordsByType_QNAME, RemoveRecordsByType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetCatalogTimeStamps }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getCatalogTimeStamps")
    public JAXBElement<GetCatalogTimeStamps> createGetCatalogTimeStamps(GetCatalogTimeStamps value) {
        return new JAXBElement<GetCatalogTimeStamps>(_GetCatalogTimeStamps_QNAME, GetCatalogTimeStamps.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CreateAlias }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "createAlias")
    public JAXBElement<CreateAlias> createCreateAlias(CreateAlias value) {
        // The method name createCreateAlias comes from prefixing "create" to the type name
        // CreateAlias. The no-argument overload returns the bare type, while this one wraps an
        // existing value.
        return new JAXBElement<CreateAlias>(_CreateAlias_QNAME, CreateAlias.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetProfiles }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getProfiles")
    public JAXBElement<GetProfiles> createGetProfiles(GetProfiles value) {
        return new JAXBElement<GetProfiles>(_GetProfiles_QNAME, GetProfiles.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UpdateDomainInfo }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "updateDomainInfo")
    public JAXBElement<UpdateDomainInfo> createUpdateDomainInfo(UpdateDomainInfo value) {
        return new JAXBElement<UpdateDomainInfo>(_UpdateDomainInfo_QNAME, UpdateDomainInfo.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetRecordCount }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getRecordCount")
    public JAXBElement<GetRecordCount> createGetRecordCount(GetRecordCount value) {
        return new JAXBElement<GetRecordCount>(_GetRecordCount_QNAME, GetRecordCount.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link RemoveCatalogs }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "removeCatalogs")
    public JAXBElement<RemoveCatalogs> createRemoveCatalogs(RemoveCatalogs value) {
        return new JAXBElement<RemoveCatalogs>(_RemoveCatalogs_QNAME, RemoveCatalogs.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UpdateRecords }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "updateRecords")
    public JAXBElement<UpdateRecords> createUpdateRecords(UpdateRecords value) {
        return new JAXBElement<UpdateRecords>(_UpdateRecords_QNAME, UpdateRecords.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetCatalog }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getCatalog")
    public JAXBElement<GetCatalog> createGetCatalog(GetCatalog value) {
        return new JAXBElement<GetCatalog>(_GetCatalog_QNAME, GetCatalog.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetRecordTimeStampsResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getRecordTimeStampsResponse")
    public JAXBElement<GetRecordTimeStampsResponse> createGetRecordTimeStampsResponse(GetRecordTimeStampsResponse value) {
        return new JAXBElement<GetRecordTimeStampsResponse>(_GetRecordTimeStampsResponse_QNAME, GetRecordTimeStampsResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetDomainInfoResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getDomainInfoResponse")
    public JAXBElement<GetDomainInfoResponse> createGetDomainInfoResponse(GetDomainInfoResponse value) {
        return new JAXBElement<GetDomainInfoResponse>(_GetDomainInfoResponse_QNAME, GetDomainInfoResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetRecordTimeStamps }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getRecordTimeStamps")
    public JAXBElement<GetRecordTimeStamps> createGetRecordTimeStamps(GetRecordTimeStamps value) {
        return new JAXBElement<GetRecordTimeStamps>(_GetRecordTimeStamps_QNAME, GetRecordTimeStamps.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UpdateFonts }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "updateFonts")
    public JAXBElement<UpdateFonts> createUpdateFonts(UpdateFonts value) {
        return new JAXBElement<UpdateFonts>(_UpdateFonts_QNAME, UpdateFonts.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CatalogException }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "CatalogException")
    public JAXBElement<CatalogException> createCatalogException(CatalogException value) {
        // The fault element is declared like the operation elements, with the capitalised local
        // name "CatalogException". This lets a CatalogException value be marshalled as a top-level
        // element of the same namespace.
        return new JAXBElement<CatalogException>(_CatalogException_QNAME, CatalogException.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetCatalogIds }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getCatalogIds")
    public JAXBElement<GetCatalogIds> createGetCatalogIds(GetCatalogIds value) {
        return new JAXBElement<GetCatalogIds>(_GetCatalogIds_QNAME, GetCatalogIds.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetCatalogResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getCatalogResponse")
    public JAXBElement<GetCatalogResponse> createGetCatalogResponse(GetCatalogResponse value) {
        return new JAXBElement<GetCatalogResponse>(_GetCatalogResponse_QNAME, GetCatalogResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ResetResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "resetResponse")
    public JAXBElement<ResetResponse> createResetResponse(ResetResponse value) {
        return new JAXBElement<ResetResponse>(_ResetResponse_QNAME, ResetResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CreateAliasResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "createAliasResponse")
    public JAXBElement<CreateAliasResponse> createCreateAliasResponse(CreateAliasResponse value) {
        return new JAXBElement<CreateAliasResponse>(_CreateAliasResponse_QNAME, CreateAliasResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetAliasTargetResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getAliasTargetResponse")
    public JAXBElement<GetAliasTargetResponse> createGetAliasTargetResponse(GetAliasTargetResponse value) {
        return new JAXBElement<GetAliasTargetResponse>(_GetAliasTargetResponse_QNAME, GetAliasTargetResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetCatalogCountResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getCatalogCountResponse")
    public JAXBElement<GetCatalogCountResponse> createGetCatalogCountResponse(GetCatalogCountResponse value) {
        return new JAXBElement<GetCatalogCountResponse>(_GetCatalogCountResponse_QNAME, GetCatalogCountResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UpdateCatalogs }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "updateCatalogs")
    public JAXBElement<UpdateCatalogs> createUpdateCatalogs(UpdateCatalogs value) {
        return new JAXBElement<UpdateCatalogs>(_UpdateCatalogs_QNAME, UpdateCatalogs.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetDomainsResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getDomainsResponse")
    public JAXBElement<GetDomainsResponse> createGetDomainsResponse(GetDomainsResponse value) {
        return new JAXBElement<GetDomainsResponse>(_GetDomainsResponse_QNAME, GetDomainsResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetOutdatedCatalogIds }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getOutdatedCatalogIds")
    public JAXBElement<GetOutdatedCatalogIds> createGetOutdatedCatalogIds(GetOutdatedCatalogIds value) {
        return new JAXBElement<GetOutdatedCatalogIds>(_GetOutdatedCatalogIds_QNAME, GetOutdatedCatalogIds.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DeleteAlias }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "deleteAlias")
    public JAXBElement<DeleteAlias> createDeleteAlias(DeleteAlias value) {
        return new JAXBElement<DeleteAlias>(_DeleteAlias_QNAME, DeleteAlias.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetDomains }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getDomains")
    public JAXBElement<GetDomains> createGetDomains(GetDomains value) {
        return new JAXBElement<GetDomains>(_GetDomains_QNAME, GetDomains.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetRecordCountResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getRecordCountResponse")
    public JAXBElement<GetRecordCountResponse> createGetRecordCountResponse(GetRecordCountResponse value) {
        return new JAXBElement<GetRecordCountResponse>(_GetRecordCountResponse_QNAME, GetRecordCountResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetRecordIds }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getRecordIds")
    public JAXBElement<GetRecordIds> createGetRecordIds(GetRecordIds value) {
        return new JAXBElement<GetRecordIds>(_GetRecordIds_QNAME, GetRecordIds.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetOutdatedCatalogIdsResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getOutdatedCatalogIdsResponse")
    public JAXBElement<GetOutdatedCatalogIdsResponse> createGetOutdatedCatalogIdsResponse(GetOutdatedCatalogIdsResponse value) {
        return new JAXBElement<GetOutdatedCatalogIdsResponse>(_GetOutdatedCatalogIdsResponse_QNAME, GetOutdatedCatalogIdsResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetRecord }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getRecord")
    public JAXBElement<GetRecord> createGetRecord(GetRecord value) {
        return new JAXBElement<GetRecord>(_GetRecord_QNAME, GetRecord.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UpdateRecordsResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "updateRecordsResponse")
    public JAXBElement<UpdateRecordsResponse> createUpdateRecordsResponse(UpdateRecordsResponse value) {
        return new JAXBElement<UpdateRecordsResponse>(_UpdateRecordsResponse_QNAME, UpdateRecordsResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetOutdatedRecordIds }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getOutdatedRecordIds")
    public JAXBElement<GetOutdatedRecordIds> createGetOutdatedRecordIds(GetOutdatedRecordIds value) {
        return new JAXBElement<GetOutdatedRecordIds>(_GetOutdatedRecordIds_QNAME, GetOutdatedRecordIds.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetAliasTarget }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getAliasTarget")
    public JAXBElement<GetAliasTarget> createGetAliasTarget(GetAliasTarget value) {
        return new JAXBElement<GetAliasTarget>(_GetAliasTarget_QNAME, GetAliasTarget.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DeleteAliasResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "deleteAliasResponse")
    public JAXBElement<DeleteAliasResponse> createDeleteAliasResponse(DeleteAliasResponse value) {
        return new JAXBElement<DeleteAliasResponse>(_DeleteAliasResponse_QNAME, DeleteAliasResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetDomainInfo }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getDomainInfo")
    public JAXBElement<GetDomainInfo> createGetDomainInfo(GetDomainInfo value) {
        return new JAXBElement<GetDomainInfo>(_GetDomainInfo_QNAME, GetDomainInfo.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetFontsResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getFontsResponse")
    public JAXBElement<GetFontsResponse> createGetFontsResponse(GetFontsResponse value) {
        return new JAXBElement<GetFontsResponse>(_GetFontsResponse_QNAME, GetFontsResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetRecordIdsResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getRecordIdsResponse")
    public JAXBElement<GetRecordIdsResponse> createGetRecordIdsResponse(GetRecordIdsResponse value) {
        return new JAXBElement<GetRecordIdsResponse>(_GetRecordIdsResponse_QNAME, GetRecordIdsResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetCatalogCount }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getCatalogCount")
    public JAXBElement<GetCatalogCount> createGetCatalogCount(GetCatalogCount value) {
        return new JAXBElement<GetCatalogCount>(_GetCatalogCount_QNAME, GetCatalogCount.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetProfilesResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getProfilesResponse")
    public JAXBElement<GetProfilesResponse> createGetProfilesResponse(GetProfilesResponse value) {
        return new JAXBElement<GetProfilesResponse>(_GetProfilesResponse_QNAME, GetProfilesResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetFonts }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.weldezo.com/is/catalog/5.5/", name = "getFonts")
    public JAXBElement<GetFonts> createGetFonts(GetFonts value) {
        // Element factories exist only for types that have a global element declaration. Helper
        // types such as Font, Color or Size have only no-argument factories and are never wrapped
        // in a JAXBElement here.
        return new JAXBElement<GetFonts>(_GetFonts_QNAME, GetFonts.class, null, value);
    }

}
