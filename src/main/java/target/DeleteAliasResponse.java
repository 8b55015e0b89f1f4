package target;

/**
 * Bean of the catalog service 5.2 schema, built by ObjectFactory.
 */
public class DeleteAliasResponse {
}
