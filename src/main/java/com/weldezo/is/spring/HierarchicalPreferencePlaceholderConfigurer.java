package com.weldezo.is.spring;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.core.io.Resource;

/**
 * Placeholders are resolved from the user preference tree, then the system tree, then the standard
 * Spring properties.
 */
public class HierarchicalPreferencePlaceholderConfigurer extends PropertyPlaceholderConfigurer implements InitializingBean {

    private static final Logger LOGGER = Logger.getLogger(HierarchicalPreferencePlaceholderConfigurer.class.getName());

    private final Preferences userRoot;
    private final Preferences systemRoot;

    public HierarchicalPreferencePlaceholderConfigurer() {
        this.userRoot = Preferences.userRoot();
        this.systemRoot = Preferences.systemRoot();
    }

    /**
     * With this constructor the system tree is never consulted.
     */
    public HierarchicalPreferencePlaceholderConfigurer(Preferences userRoot) {
        assert userRoot != null;
        this.userRoot = userRoot;
        this.systemRoot = null;
    }

    public HierarchicalPreferencePlaceholderConfigurer(Preferences userRoot, Preferences systemRoot) {
        assert userRoot != null;
        assert systemRoot != null;
        this.userRoot = userRoot;
        this.systemRoot = systemRoot;
    }

    public void afterPropertiesSet() {
    }

    @Override
    public String toString() {
        return "HierarchicalPreferencePlaceholderConfigurer{" +
                "userRoot=" + userRoot +
                ", systemRoot=" + systemRoot +
                '}';
    }

    /**
     * Overridden as a no-op, so a configured properties location is ignored.
     */
    public void setLocation(Resource location) {
    }

    /**
     * Searches for placeholder starting from user root and then system root. First hit stops search.
     * In case nothing found standard implementation is invoked.
     * Placeholder allows to search for preference using standard Java Preferences API coded like that:<br />
     * <code> ${a/b/c.key} </code> where:<br />
     * <code> a/b/c -&gt; Java Preferences node storing property </code><br />
     * <code> key -&gt; property passed to java.util.prefs.Preferences#get(String, String) </code><br />
     *
     * @param placeholder Placeholder to resolve.
     * @param props Initial Spring properties.
     * @return Value associated with placeholder in hierarchical preference store.
     */
    @Override
    protected String resolvePlaceholder(final String placeholder, final Properties props) {
        try {

            String value = getPreference(userRoot, placeholder);
            if (value == null) {
                value = getPreference(systemRoot, placeholder);
                if (value == null) {
                    value = super.resolvePlaceholder(placeholder, props);
                }
            }

            LOGGER.log(Level.INFO, "Resolving: '" + placeholder + "' as '" + value + "'");

            return value;
        } catch (BackingStoreException e) {
            LOGGER.log(Level.SEVERE, "Failed to access preferences", e);
            // A store failure is fatal to configuration, so it is rethrown as an AssertionError
            // instead of falling back to the default.
            throw new AssertionError(e);
        }
    }

    private static String getPreference(final Preferences rootNode, final String placeholder) throws BackingStoreException {
        if (rootNode == null) {
            return null;
        }

        Preferences node = rootNode;

        String nodeKey = placeholder;
        // Splits at the first '.'. For example, "a/b/c.key" reads key "key" from node a/b/c, and
        // "x.y.z" reads "y.z" from node x. With no '.', the key is read from the root node itself.
        int dotIndex = placeholder.indexOf('.');
        if (dotIndex != -1) {
            String nodePath = placeholder.substring(0, dotIndex);
            nodeKey = placeholder.substring(dotIndex + 1);

            StringTokenizer t = new StringTokenizer(nodePath, "/");
            while (t.hasMoreTokens()) {
                String nodeName = t.nextToken();
                // nodeExists is checked before node(), because node() would create a missing node.
                if (!node.nodeExists(nodeName)) {
                    return null;
                }
                node = node.node(nodeName);
            }
        }

        return node.get(nodeKey, null);
    }
}
