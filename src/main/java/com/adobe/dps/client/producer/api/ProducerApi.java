package com.adobe.dps.client.producer.api;

import com.adobe.dps.client.producer.EntityListOptions;
import com.adobe.dps.client.producer.EntityType;
import com.adobe.dps.client.producer.ResponseCache;
import com.adobe.dps.client.producer.exceptions.ProducerException;
import com.adobe.dps.client.producer.exceptions.ProducerRequestException;
import com.adobe.dps.client.producer.utils.Session;
import com.adobe.dps.producer.entity.dto.ArticleEntity;
import com.adobe.dps.producer.entity.dto.BannerEntity;
import com.adobe.dps.producer.entity.dto.CollectionEntity;
import com.adobe.dps.producer.entity.dto.Entity;
import com.adobe.dps.producer.entity.dto.EntityLink;
import com.adobe.dps.producer.entity.dto.EntityList;
import com.adobe.dps.producer.entity.dto.LayoutEntity;
import com.adobe.dps.producer.entity.dto.ResourceLink;
import com.adobe.dps.producer.entity.dto.SharedContentEntity;
import com.adobe.dps.producer.entity.dto.StatusList;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

/**
 * Programmatic access to the DPS producer APIs.
 */
public interface ProducerApi {

    /**
     * Maximum number of entities for batch publishing (e.g. PublishEntities, UnpublishEntities).
     */
    static final int MAX_PUBLISH_BATCH_SIZE = 400;

    //==========================================================================
    // Article Entity APIs

    public ArticleEntity createArticleEntity(String externalId, String title,
            Session accessToken) throws ProducerException, ProducerRequestException;

    /**
     * Same as the title-only overload, but also takes a thumbnail and a content file. Unlike the
     * later overload, no file names are passed with them.
     */
    public ArticleEntity createArticleEntity(String externalId, String title,
            File thumbnail, File content, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Takes a property map instead of a single title, so several fields can be set at creation.
     */
    public ArticleEntity createArticleEntity(String externalId,
            Map<String, String> properties, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Most complete create overload. Each file is paired with the name it is uploaded under, so a
     * file's name on disk does not have to match its name on the entity.
     */
    public ArticleEntity createArticleEntity(String externalId,
            Map<String, String> properties, File thumbnail,
            String thumbnailFileName, File contentZip,
            String contentFileName, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Looks the article up by id. The next overload resolves it from a link instead.
     */
    public ArticleEntity getArticleEntity(String id, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Overload for callers that hold an EntityLink, for example one taken from a collection's
     * elements, instead of a plain id.
     */
    public ArticleEntity getArticleEntity(EntityLink link, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Takes no Session and declares no request exceptions, so it only changes the local object.
     * Call updateArticleEntity afterwards to save the change.
     */
    public ArticleEntity setArticleProperties(ArticleEntity article,
            Map<String, String> properties);

    /**
     * Like the setter, it needs no Session and reads only the local entity. The map passed in is
     * part of the contract, so check implementations before passing null.
     */
    public Map<String, String> getArticleProperties(ArticleEntity article,
            Map<String, String> properties);

    /**
     * Sends the local article, including any property changes, and returns the entity as the
     * service now holds it. Callers should keep the returned object rather than the argument.
     */
    public ArticleEntity updateArticleEntity(ArticleEntity article,
            Session accessToken) throws ProducerException,
            ProducerRequestException;

    /**
     * Changes only the thumbnail. The upload is named by thumbnailFileName.
     */
    public ArticleEntity uploadArticleThumbnail(ArticleEntity article,
            File thumbnail, String thumbnailFileName, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Expects a zipped content package, as the parameter name contentZip indicates.
     */
    public ArticleEntity uploadArticleContent(ArticleEntity article,
            File contentZip, String contentFileName, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Third upload slot next to the thumbnail and content. It has its own download counterpart
     * below.
     */
    public ArticleEntity uploadArticleSocialSharingImage(ArticleEntity article,
                                                  File socialSharingImage, String socialSharingImageFileName, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Uploads both files in one call. Use it when both change, so they are not sent one at a time.
     */
    public ArticleEntity uploadArticleThumbnailAndContent(ArticleEntity article,
            File thumbnail, String thumbnailFileName, File contentZip,
            String contentFileName, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Combines a property update with all three uploads. It is the widest single call for bringing
     * an article up to date.
     */
    public ArticleEntity uploadArticleAll(ArticleEntity article,
            Map<String,String> properties, File thumbnail,
            String thumbnailFileName, File contentZip,
            String contentFileName, File socialSharingImage, String socialSharingImageFileName, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Writes the thumbnail to destThumbnail and returns nothing. The entity passed in is not
     * replaced.
     */
    public void downloadArticleThumbnail(ArticleEntity article,
            File destThumbnail, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * whitelistedResources narrows which resources end up in destContentZip. Check the
     * implementation before relying on what null or an empty list means.
     */
    public void downloadArticleContent(ArticleEntity article,
            File destContentZip, List<String> whitelistedResources,  Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Download counterpart of uploadArticleSocialSharingImage.
     */
    public void downloadArticleSocialSharingImage(ArticleEntity article,
                                        File destSocialSharingImage, Session accessToken)
            throws ProducerException, ProducerRequestException;


    /**
     * Gets a link template for creating SharedContent Entity and linking to an ArticleEntity
     * 
     * @param article
     * @param sharedContentTypeName
     * @param accessToken
     * @return an entity link object having linkID="", entityType=SharedContent, associationType=sharedContentTypeName, otherEntityBaseID=articleBaseID if article is not null
     * Note that baseID of the link is blank so it can only be used for LinkDirection.TO SharedContent
     * @throws ProducerException
     * @throws ProducerRequestException
     */
    public EntityLink getSharedContentEntityLink(ArticleEntity article, String sharedContentTypeName, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Links an article entity to a shared content entity
     * 
     * @param article
     * @param sharedContent
     * @param sharedContentTypeName
     * @param accessToken
     * @return a copy of the input article with the sharedcontent added to "related entities"
     * @throws ProducerException
     * @throws ProducerRequestException
     */
    public ArticleEntity linkArticleToSharedContent(ArticleEntity article, SharedContentEntity sharedContent,
            String sharedContentTypeName, Session accessToken)
            throws ProducerException, ProducerRequestException;


    //==========================================================================
    // Shared Content Entity APIs
    public SharedContentEntity createSharedContentEntity(String externalId,
            File file, Session accessToken) throws ProducerException,
            ProducerRequestException;
    
    
    /**
     * Takes an entity id. The overload below resolves the entity from a link instead.
     */
    public SharedContentEntity getSharedContentEntity(String entityId,
            Session accessToken) throws ProducerException,
            ProducerRequestException;

    /**
     * Link-based lookup, for example one built by getSharedContentEntityLink and later filled in.
     */
    public SharedContentEntity getSharedContentEntity(EntityLink link,
            Session accessToken) throws ProducerException,
            ProducerRequestException;
    
    /**
     * Adds a file to the shared content. The replace method below exists separately, so the two
     * should not be treated as the same.
     */
    public SharedContentEntity uploadSharedContentEntityContent(SharedContentEntity sharedContent,
            File file, Session accessToken)
            throws ProducerException, ProducerRequestException;
    
    /**
     * Counterpart to the upload above, kept separate for content that already exists on the
     * entity.
     */
    public SharedContentEntity replaceSharedContentEntityContent(SharedContentEntity sharedContent,
            File file, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Writes the entity's content into the given File.
     */
    public void downloadSharedContentEntityContent(SharedContentEntity sharedContent,
            File file, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Removes one file by name and returns the entity after the change. Keep the returned object
     * so later calls use the current state.
     */
    public SharedContentEntity deleteSharedContentEntityContent(SharedContentEntity sharedContent,
            String fileName, Session accessToken)
            throws ProducerException, ProducerRequestException;


    //==========================================================================
    // Banner Entity APIs

    public BannerEntity createBannerEntity(String externalId, String title,
            Session accessToken) throws ProducerException, ProducerRequestException;

    /**
     * Banners have only a thumbnail. No content or background parameter exists for this type.
     */
    public BannerEntity createBannerEntity(String externalId, String title,
                                           File thumbnail, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Property-map variant, matching the article and collection APIs.
     */
    public BannerEntity createBannerEntity(String externalId,
            Map<String, String> properties, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Full create, with the thumbnail uploaded under thumbnailFileName.
     */
    public BannerEntity createBannerEntity(String externalId,
            Map<String, String> properties, File thumbnail,
            String thumbnailFileName, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Look up a banner by id.
     */
    public BannerEntity getBannerEntity(String id, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Look up a banner from a link.
     */
    public BannerEntity getBannerEntity(EntityLink link, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Changes the local object only, since there is no Session. Save it with updateBannerEntity.
     */
    public BannerEntity setBannerProperties(BannerEntity banner,
            Map<String, String> properties);

    /**
     * Reads the local object only. Nothing is requested from the service.
     */
    public Map<String, String> getBannerProperties(BannerEntity banner,
            Map<String, String> properties);

    /**
     * Sends local changes and returns the updated banner.
     */
    public BannerEntity updateBannerEntity(BannerEntity banner,
            Session accessToken) throws ProducerException,
            ProducerRequestException;

    /**
     * Unlike the article version, there is no file-name parameter here.
     */
    public BannerEntity uploadBannerThumbnail(BannerEntity banner,
            File thumbnail, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Updates properties and the thumbnail in one call.
     */
    public BannerEntity uploadBannerAll(BannerEntity banner,
            Map<String,String> properties, File thumbnail,
            String thumbnailFileName, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Writes the thumbnail into destThumbnail.
     */
    public void downloadBannerThumbnail(BannerEntity banner,
            File destThumbnail, Session accessToken)
            throws ProducerException, ProducerRequestException;


    //==========================================================================
    // Collection Entity APIs

    public CollectionEntity createCollectionEntity(String externalId, String
            title, Session accessToken) throws ProducerException,
            ProducerRequestException;

    /**
     * Collections carry two images, a thumbnail and a background.
     */
    public CollectionEntity createCollectionEntity(String externalId, String
            title, File thumbnail, File background, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Property-map variant of the collection create.
     */
    public CollectionEntity createCollectionEntity(String externalId, Map<String,
            String> properties, Session accessToken) throws ProducerException,
            ProducerRequestException;

    /**
     * Full create. Each image file is paired with its upload name.
     */
    public CollectionEntity createCollectionEntity(String externalId, Map<String,
            String> properties, File thumbnail, String thumbnailFileName,
            File background, String backgroundFileName, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Look up a collection by id.
     */
    public CollectionEntity getCollectionEntity(String id, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Look up a collection from a link.
     */
    public CollectionEntity getCollectionEntity(EntityLink link, Session
            accessToken) throws ProducerException, ProducerRequestException;

    /**
     * Changes the local object only. Save it with updateCollectionEntity.
     */
    public CollectionEntity setCollectionProperties(CollectionEntity collection,
            Map<String, String> properties);

    /**
     * Reads the local object only. Nothing is requested from the service.
     */
    public Map<String, String> getCollectionProperties(CollectionEntity
            collection, Map<String, String> properties);

    /**
     * Sends local changes and returns the collection as stored.
     */
    public CollectionEntity updateCollectionEntity(CollectionEntity collection,
            Session accessToken) throws ProducerException, ProducerRequestException;

    /**
     * Thumbnail upload. No upload name is taken.
     */
    public CollectionEntity uploadCollectionThumbnail(CollectionEntity
            collection, File thumbnail, Session accessToken) throws
            ProducerException, ProducerRequestException;

    /**
     * Background upload. No upload name is taken.
     */
    public CollectionEntity uploadCollectionBackground(CollectionEntity
                collection, File background, Session accessToken) throws
            ProducerException, ProducerRequestException;

    /**
     * Updates properties and both images in one call.
     */
    public CollectionEntity uploadCollectionAll(CollectionEntity
            collection, Map<String,String> properties, File thumbnail,
            String thumbnailFileName, File background,
            String backgroundFileName, Session accessToken) throws
            ProducerException, ProducerRequestException;

    /**
     * Writes the thumbnail into destThumbnail.
     */
    public void downloadCollectionThumbnail(CollectionEntity
            collection, File destThumbnail, Session accessToken) throws
            ProducerException, ProducerRequestException;

    /**
     * Writes the background into destBackground.
     */
    public void downloadCollectionBackground(CollectionEntity
            collection, File destBackground, Session accessToken) throws
            ProducerException, ProducerRequestException;

    /**
     * Returns the ordered members of the collection as an EntityList.
     */
    public EntityList getCollectionElements(CollectionEntity collection,
            Session accessToken) throws ProducerException, ProducerRequestException;

    /**
     * Sets the members from entity objects. The overload below takes links.
     */
    public CollectionEntity updateCollectionElements(CollectionEntity collection,
           Iterable<? extends Entity> entities, Session accessToken) 
           throws ProducerException, ProducerRequestException;
    /**
     * Sets the members from links, in list order. This replaces the current element list rather
     * than adding to it.
     */
    public CollectionEntity updateCollectionElements(CollectionEntity collection,
           List<EntityLink> elements, Session accessToken) 
           throws ProducerException, ProducerRequestException;


    //==========================================================================
    // Layout Entity APIs

    public LayoutEntity getLayoutEntity(String layoutName, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * The id-based overload above looks a layout up by name, not by id.
     */
    public LayoutEntity getLayoutEntity(EntityLink link, Session accessToken)
            throws ProducerException, ProducerRequestException;

    /**
     * Returns the collection, so keep the returned object after linking.
     */
    public CollectionEntity linkCollectionToLayout(CollectionEntity collection,
            LayoutEntity layout, Session accessToken) throws ProducerException, ProducerRequestException;


    //==========================================================================
    // Generic Entity APIs:

    /**
     * This method retrieves the EntityList of accessible entities matching the given options. Note that only the metadata is returned for the entities and not the binary content.
     *
     * @param options see javadoc for EntityListOptions methods for allowable query parameters.
     * @param accessToken
     * @return a list of entity metadata
     * @throws ProducerException
     * @throws ProducerRequestException
     */
    public EntityList listEntities(EntityListOptions options,
            Session accessToken) throws ProducerException, ProducerRequestException;

    /**
     * This method helps to page through the EntityList. 
     * 
     * @param entityListcurrentPage
     * @param accessToken
     * @throws ProducerException
     * @throws ProducerRequestException
     */
    public EntityList listNextEntites(EntityList entityListcurrentPage, Session accessToken) throws ProducerException, ProducerRequestException;

    /**
     * This method helps to page through the EntityList. 
     * 
     * @param entityListcurrentPage
     * @param accessToken
     * @throws ProducerException
     * @throws ProducerRequestException
     */
    public EntityList listPrevEntites(EntityList entityListcurrentPage, Session accessToken) throws ProducerException, ProducerRequestException;
    
    
    /**
     * This method retrieves the entity specified by entityBaseId.
     *
     * @param entityBaseId - the id of the entity to return.
     * @param accessToken
     * @return an instance of the requested Entity.
     * @throws ProducerException
     * @throws ProducerRequestException
     */
    public Entity getEntity(String entityBaseId, EntityType entityType,
            Session accessToken) throws ProducerException, ProducerRequestException;


    /**
     * This method retrieves the entity specified by an entityLink.
     *
     * @param reference - the link to the entity to return.
     * @param accessToken
     * @return an instance of the requested Entity.
     * @throws ProducerException
     * @throws ProducerRequestException
     */
    public Entity getEntity(EntityLink reference,
            Session accessToken) throws ProducerException, ProducerRequestException;


    /**
     * This method retrieves all reverse links (using reverse links) of the entity.
     *
     * @param reference - the reference of the entity to return.
     * @param accessToken
     * @return the EntityList of referring entities.
     * @throws ProducerException
     * @throws ProducerRequestException
     */
    public EntityList getReferringEntities(EntityLink reference,
            Session accessToken) throws ProducerException, ProducerRequestException;


    /**
     * This method retrieves the publish status of the entity for both
     * HEAD (uat) and PUB (prod) environments.
     *
     * @param entityBaseId - the id of the entity to return.
     * @param accessToken
     * @return instance of an ArrayList<Status>.
     * @throws ProducerException
     * @throws ProducerRequestException
     */
    public StatusList getEntityStatus(String entityBaseId, EntityType entityType, Session accessToken) throws ProducerException, ProducerRequestException;


    /**
     * This method retrieves the publish status of the entity for both
     * HEAD (uat) and PUB (prod) environments.
     *
     * @param reference - the link to the entity.
     * @param accessToken
     * @return instance of an ArrayList<Status>.
     * @throws ProducerException
     * @throws ProducerRequestException
     */
    public StatusList getEntityStatus(EntityLink reference, Session accessToken) throws ProducerException, ProducerRequestException;


    /**
     * This method asynchronously retrieves relationship arrays (get content elements, related entities) and status arrays for all entities in an entityList.
       IMPORTANT NOTE: The asynchronous fetching takes time, and is not supposed to be used when there 
       are a lot of pending http requests.
       The caller is responsible to ensure this condition: at least wait for all previous pending futures to complete 
       before calling this method.
     * @param entityList
     * @param includeRelated NOT USED
     * @param includeContent NOT USED
     * @param includeStatus
     * @param executor
     * @param cache
     * @param accessToken
     */
    public void getEntitiesAsync(EntityList entityList, boolean includeRelated, boolean includeContent, boolean includeStatus, 
            ExecutorService executor, ResponseCache cache, Session accessToken);


    /**
     * This method, performed after calling getEntitiesAsync(..), retrieves the full entity metadata from entity cache. 
     *
     * @param cache
     * @param linkToEntity - the link to the entity to return.
     * @return an instance of the requested Entity.
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws ProducerException
     * @throws ProducerRequestException
     */
    public Entity getEntity(ResponseCache cache, EntityLink linkToEntity)
            throws InterruptedException, ExecutionException, ProducerException, ProducerRequestException;


    /**
     * This method, performed after calling getEntitiesAsync(..), retrieves all reverse links (using reverse links) of the entity.
     *
     * @param cache
     * @param linkToEntity - the link to the entity.
     * @return the EntityList of referring entities.
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws ProducerException
     * @throws ProducerRequestException
     */
    public EntityList getReferringEntities(ResponseCache cache, EntityLink linkToEntity)
            throws InterruptedException, ExecutionException, ProducerException, ProducerRequestException;


    /**
     * This method, performed after calling getEntitiesAsync(..), retrieves the content elements of an entity.
     *
     * @param cache
     * @param linkToEntity - the link to the entity.
     * @return the EntityList of content elements.
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws ProducerException
     * @throws ProducerRequestException
     */
    public EntityList getContentElements(ResponseCache cache, EntityLink linkToEntity)
            throws InterruptedException, ExecutionException, ProducerException, ProducerRequestException;


    /**
     * This method, called after getEntitiesAsync(..), retrieves all status records from entity cache.
     *
     * @param cache
     * @param linkToEntity - the link to the entity.
     * @return instance of an ArrayList<Status>.
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws ProducerException
     * @throws ProducerRequestException
     */
    public StatusList getEntityStatus(ResponseCache cache, EntityLink linkToEntity) 
           throws InterruptedException, ExecutionException, ProducerException, ProducerRequestException;


    /**
     * Takes only a Session and returns nothing, so it acts on the account as a whole rather than
     * on one entity.
     */
    public void preview(Session accessToken)throws ProducerException, ProducerRequestException;

    /**
     * Publishes one entity identified by link. The overload below takes an id.
     */
    public void publishEntity(EntityLink reference, Session accessToken) throws ProducerException, ProducerRequestException;

    public void publishEntity(String entityId, Session accessToken) throws ProducerException, ProducerRequestException;
    /**
     * Publishes in one batch. The list size is capped by MAX_PUBLISH_BATCH_SIZE (400), so split
     * longer lists, for example 1000 links into 400, 400 and 200.
     */
    public void publishEntities(List<EntityLink> references, Session accessToken) throws ProducerException, ProducerRequestException;

    /**
     * Unpublishes one entity identified by link.
     */
    public void unpublishEntity(EntityLink reference, Session accessToken)  throws ProducerException, ProducerRequestException;

    /**
     * Unpublishes one entity identified by id.
     */
    public void unpublishEntity(String entityId, Session accessToken) throws ProducerException, ProducerRequestException;

    /**
     * Batch unpublish, subject to the same MAX_PUBLISH_BATCH_SIZE cap as publishEntities.
     */
    public void unpublishEntities(List<EntityLink> references, Session accessToken) throws ProducerException, ProducerRequestException;


    /**
     * This method deletes the referenced entity.
     *
     * <br> Note, this can only be deleted if it is not yet published.
     *
     * @param reference - the link to the entity to delete.
     * @param accessToken
     * @throws ProducerException
     * @throws ProducerRequestException
     */
    public void deleteEntity(EntityLink reference, Session accessToken) throws ProducerException, ProducerRequestException;
    

    /**
     * Id-based form of deleteEntity. The same rule applies: only entities that are not yet
     * published can be deleted.
     */
    public void deleteEntity(String entityId, Session accessToken) throws ProducerException, ProducerRequestException;


    /**
     * This method returns the set of referenced content files (.upr, .png, .jpg, .pdf they are under "fileName" as keys) and 
     * constructed download links for each referenced file.
     *
     * @param entity - the entity whose content resource urls are required.
     * @param accessToken
     * @return Map of ResourceLinks.
     * @throws ProducerException
     * @throws ProducerRequestException
     */
    public Map<String, ResourceLink> getContentResources(Entity entity, Session accessToken ) throws ProducerException, ProducerRequestException;
};
