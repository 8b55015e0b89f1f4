/*
 * Exposes a Spring-managed target bean as a JMX dynamic MBean, with attributes and operations
 * taken from a configuration interface, and keeps the bean's properties in step with a
 * java.util.prefs node. afterPropertiesSet resolves the target, picks the node and registers a
 * listener on it. A preference change goes through preferenceChanged and handlePropertyChange,
 * which turn the text into a typed value with a property editor and call the setter. JMX writes go
 * through setAttribute and invokeSetter, after which updatePrefs writes the value the getter
 * reports back to the node. destroy removes the listener from the node that afterPropertiesSet
 * chose, so it must run after it.
 */
package com.weldezo.is.spring;

import com.weldezo.is.util.ObjectUtil;
import com.weldezo.is.util.collections.CollectionUtil;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.ReflectionException;

import org.jetbrains.annotations.Nullable;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.ClassUtils;
import org.springframework.util.ObjectUtils;

/**
 * Configured through setters and then checked and completed in afterPropertiesSet, which requires
 * configInterface, targetDefaults and at least one of target or targetName.
 */
public class BeanConfigurerProxy implements DynamicMBean, BeanFactoryAware, InitializingBean, DisposableBean {

    private static final Logger LOGGER = Logger.getLogger(BeanConfigurerProxy.class.getName());
    private static final MBeanConstructorInfo[] EMPTY_MBEAN_CONSTRUCTOR_INFO = new MBeanConstructorInfo[0];
    private static final MBeanNotificationInfo[] EMPTY_MBEAN_NOTIFICATION_INFO = new MBeanNotificationInfo[0];

    private Preferences prefRoot;
    private Preferences prefs;
    private String targetName;
    private Object target;
    private BeanFactory beanFactory;
    private Class<?> configInterface;

    /**
     * Maps the primitive names that can appear in a JMX operation signature, such as "int", to
     * their Class objects, because Class.forName cannot load primitive types.
     */
    private static final Map<String, Class<?>> PRIMITIVE_TYPE_MAP = new HashMap<String, Class<?>>() {{
        put("boolean", Boolean.TYPE);
        put("byte", Byte.TYPE);
        put("char", Character.TYPE);
        put("short", Short.TYPE);
        put("int", Integer.TYPE);
        put("long", Long.TYPE);
        put("double", Double.TYPE);
        put("float", Float.TYPE);
    }};

    /**
     * Delimiters of a key such as map["k"], which isAssociativeArraySpec recognises.
     */
    private static final String ASSOC_ARRAY_START = "[\"";
    private static final String ASSOC_ARRAY_END = "\"]";

    /**
     * Fallback values keyed as targetName.property, for example "imageServer.timeout", used when a
     * preference key is removed.
     */
    private Properties targetDefaults;
    private PropertyEditorRegistry propertyEditorRegistry = new PropertyEditorRegistry();

    /**
     * Captured when the proxy is built and installed as the context class loader while a
     * preference change is handled, since the change notification may arrive on a thread with a
     * different context loader.
     */
    private final ClassLoader classLoader = ClassUtils.getDefaultClassLoader();
    private final PreferenceChangeListener prefListener = new PreferenceChangeListener() {
        public void preferenceChange(final PreferenceChangeEvent evt) {
            Preferences node = evt.getNode();
            // Only events for this proxy's own node are applied; events from any other node are
            // logged and dropped.
            if (node.equals(prefs)) {
                preferenceChanged(evt.getKey(), evt.getNewValue());
            } else {
                LOGGER.log(Level.WARNING, "Unexpected notification: " + evt);
            }
        }
    };

    public BeanConfigurerProxy() {
    }

    public void setPrefRoot(final Preferences prefRoot) {
        assert prefRoot != null;
        this.prefRoot = prefRoot;
    }

    public void setPrefNode(final Preferences prefNode) {
        this.prefs = prefNode;
    }

    @Nullable
    public Properties getTargetDefaults() {
        // Hands out a copy, so callers cannot change the defaults held here; the result is null
        // until setTargetDefaults has run.
        return targetDefaults != null ? (Properties) targetDefaults.clone() : null;
    }

    public void setTargetDefaults(final Properties props) {
        // props must not be null; keeping a copy means later changes to the caller's object have
        // no effect here.
        this.targetDefaults = (Properties) props.clone();
    }

    public void setTarget(final Object target) {
        this.target = target;
    }

    public void setTargetName(final String targetName) {
        this.targetName = targetName;
    }

    public void setConfigInterface(final Class<? extends Object> configInterface) {
        this.configInterface = configInterface;
    }

    /**
     * Hands each type and editor pair to the registry, whose findEditor is what
     * handlePropertyChange and updatePrefs use to convert between text and property values.
     */
    public void setCustomPropertyEditors(final Map<Class<? extends Object>, PropertyEditor> editorMap) {
        for (final Map.Entry<Class<? extends Object>, PropertyEditor> entry : editorMap.entrySet()) {
            Class<? extends Object> type = entry.getKey();
            PropertyEditor editor = entry.getValue();
            propertyEditorRegistry.registerCustomEditor(type, editor);
        }
    }

    @Override
    public void setBeanFactory(final BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    @Override
    public void afterPropertiesSet() throws NoSuchMethodException {
        // These checks run before any lookup, so a missing setting fails at startup instead of on
        // the first JMX call or preference change.
        if (target == null && targetName == null) {
            throw new IllegalArgumentException("'targetName' or 'target' is required");
        }
        if (configInterface == null) {
            throw new IllegalArgumentException("'configInterface' is required");
        }
        if (targetDefaults == null) {
            throw new IllegalArgumentException("'targetDefaults' is required");
        }

        // When no target was injected, it is looked up by name. That makes the bean factory
        // required in this case. A target given without a name is named as Spring names a bean
        // of its class.
        if (target == null) {
            target = beanFactory.getBean(targetName);
        } else if (targetName == null) {
            // For example, a target of class ImageCache is named "imageCache".
            targetName = ClassUtils.getShortNameAsProperty(target.getClass());
        }

        // With no explicit node, the node is named after targetName under prefRoot, or under the
        // user root.
        if (prefs == null) {
            Preferences prefRoot = this.prefRoot != null ? this.prefRoot : Preferences.userRoot();
            // node creates the child if it does not exist yet; with targetName "imageServer" and
            // no prefRoot this is the user-root child "imageServer".
            prefs = prefRoot.node(targetName);
        }

        // Throws NoSuchMethodException unless the target implements configInterface or has a
        // public method with the name and parameter types of each public method of
        // configInterface.
        validateAPIMatch(configInterface, target.getClass());

        // Registered last, so change events can only arrive once target, targetName and prefs are
        // all set.
        prefs.addPreferenceChangeListener(prefListener);
    }

    @Override
    public void destroy() {
        assert prefs != null;
        assert prefListener != null;
        // prefs must already be set; calling this before afterPropertiesSet fails on the null
        // node.
        prefs.removePreferenceChangeListener(prefListener);
    }

    public Object getAttribute(final String attribute) throws AttributeNotFoundException, MBeanException, ReflectionException {
        // The getter comes from lookupProperty, so the property must exist on configInterface when
        // the target implements it, and on the target's class otherwise.
        Method getter = lookupGetter(attribute);
        try {
            return getter.invoke(target);
        } catch (IllegalAccessException e) {
            throw new MBeanException(e);
        } catch (InvocationTargetException e) {
            throw new MBeanException(e);
        }
    }

    public void setAttribute(final Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
        String name = attribute.getName();
        Object value = attribute.getValue();
        // An incoming value equal to the current getter result is ignored, so neither the target
        // nor the preference node is touched.
        if (!ObjectUtil.nullSafeEquals(value, getAttribute(attribute.getName()))) {
            // Looked up on the target's class; an unknown name raises IllegalArgumentException
            // here, not AttributeNotFoundException.
            PropertyDescriptor descriptor = lookupDescriptor(name);
            try {
                // Forced, so the node receives the value the getter reports afterwards even when
                // it equals the value passed in.
                invokeSetter(descriptor, value, true);
            } catch (IllegalAccessException e) {
                throw new MBeanException(e);
            } catch (InvocationTargetException e) {
                throw new MBeanException(e);
            }
        }
    }

    public AttributeList getAttributes(String[] attributes) {
        AttributeList result = new AttributeList();
        // A name that fails is logged and left out, so the result can hold fewer entries than were
        // asked for.
        for (String name : attributes) {
            try {
                Object attribute = getAttribute(name);
                result.add(new Attribute(name, attribute));
            } catch (AttributeNotFoundException e) {
                LOGGER.log(Level.SEVERE, "Unable to retrieve attribute", e);
            } catch (ReflectionException e) {
                LOGGER.log(Level.SEVERE, "Unable to retrieve attribute", e);
            } catch (MBeanException e) {
                LOGGER.log(Level.SEVERE, "Unable to retrieve attribute", e);
            }
        }
        return result;
    }

    public AttributeList setAttributes(AttributeList attributes) {
        AttributeList result = new AttributeList();
        // Each element must be an Attribute; any checked failure becomes an AssertionError that
        // stops the loop, while attributes set before it keep their new values.
        for (Object element : attributes) {
            Attribute attribute = (Attribute) element;
            String name = attribute.getName();
            try {
                setAttribute(attribute);
                // Reads the value back so the result reports what the target holds after its
                // setter ran.
                Object newValue = getAttribute(name);
                result.add(new Attribute(name, newValue));
            } catch (AttributeNotFoundException e) {
                throw new AssertionError(e);
            } catch (InvalidAttributeValueException e) {
                throw new AssertionError(e);
            } catch (MBeanException e) {
                throw new AssertionError(e);
            } catch (ReflectionException e) {
                throw new AssertionError(e);
            }
        }
        return result;
    }

    public Object invoke(String actionName, Object[] params, String[] signature) throws MBeanException, ReflectionException {
        try {
            // Each signature entry is a class name; for example {"int", "java.lang.String"}
            // becomes {int.class, String.class}.
            Class<?>[] argTypes = new Class[signature.length];
            for (int i = 0; i < signature.length; i++) {
                argTypes[i] = getClass(signature[i]);
            }
            // Searched among the public methods of the target's runtime class.
            Method method = target.getClass().getMethod(actionName, argTypes);
            return method.invoke(target, params);
        } catch (NoSuchMethodException e) {
            throw new ReflectionException(e);
        } catch (ClassNotFoundException e) {
            throw new ReflectionException(e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        } catch (InvocationTargetException e) {
            // An exception thrown by the invoked method becomes MBeanException; lookup, loading
            // and access failures become ReflectionException.
            throw new MBeanException(e);
        }
    }

    public MBeanInfo getMBeanInfo() {
        try {
            // Built anew on each call from configInterface, with no constructors and no
            // notifications.
            String className = configInterface.getName();
            String description = ""; // todo generate description from JavaDoc?

            MBeanAttributeInfo[] attributes = getMBeanAttributes(configInterface);
            MBeanConstructorInfo[] constructors = EMPTY_MBEAN_CONSTRUCTOR_INFO;
            MBeanOperationInfo[] operations = getMBeanOperationInfo();
            MBeanNotificationInfo[] notifications = EMPTY_MBEAN_NOTIFICATION_INFO;

            return new MBeanInfo(className, description, attributes, constructors, operations, notifications);
        } catch (Error e) {
            LOGGER.log(Level.SEVERE, "Error registering mbean", e);
            throw e;
        } catch (RuntimeException e) {
            LOGGER.log(Level.SEVERE, "Error registering mbean", e);
            throw e;
        } catch (Throwable e) {
            LOGGER.log(Level.SEVERE, "Error registering mbean", e);
            throw new AssertionError(e);
        }
    }

    private Method lookupGetter(String attribute) throws AttributeNotFoundException {
        PropertyDescriptor propDescriptor = lookupProperty(attribute);
        Method getter = propDescriptor.getReadMethod();
        if (getter == null) {
            throw new AttributeNotFoundException(attribute + " is not readable");
        }
        return getter;
    }

    private PropertyDescriptor lookupProperty(String attribute) throws AttributeNotFoundException {
        // When the target implements configInterface, only properties declared there are visible;
        // otherwise the target's own class is introspected.
        Class<?> cls = configInterface.isInstance(target) ? configInterface : target.getClass();
        PropertyDescriptor propDescriptor = BeanUtils.getPropertyDescriptor(cls, attribute);
        if (propDescriptor != null) {
            return propDescriptor;
        }
        throw new AttributeNotFoundException(attribute);
    }

    Map<String, PropertyDescriptor> findAttributes(final Class<?> beanClass) {
        Map<String, PropertyDescriptor> result = new HashMap<String, PropertyDescriptor>();

        for (PropertyDescriptor prop : BeanUtils.getPropertyDescriptors(beanClass)) {
            result.put(prop.getName(), prop);
        }
        return result;
    }

    private Set<Method> findOperations() {
        // Holds public zero-argument methods by name, so that an accessor named like its property,
        // such as size() for property "size", can be taken out of the operations below.
        Map<String, Method> accessorsByName = CollectionUtil.map();
        Set<Method> result = CollectionUtil.set();

        // Starts from every public method of configInterface and then subtracts property
        // accessors.
        for (Method method : configInterface.getMethods()) {
            // Scala setters ("name_$eq") are not operations
            if (!method.getName().endsWith("_$eq")) {
                result.add(method);
            }
            if (method.getParameterTypes().length == 0) {
                //todo process with Scala parameterless methods
                //todo dont include standard Object methods
                accessorsByName.put(method.getName(), method);
            }
        }

        // Only readable properties are subtracted; for getSize, setSize and size() all three go,
        // while a plain action such as reset() stays an operation and a write-only property's
        // setter stays too.
        for (PropertyDescriptor prop : BeanUtils.getPropertyDescriptors(configInterface)) {
            if (prop.getReadMethod() != null) {
                result.remove(prop.getReadMethod());

                if (prop.getWriteMethod() != null) {
                    result.remove(prop.getWriteMethod());
                }

                Method scalaAccessor = accessorsByName.get(prop.getName());
                if (scalaAccessor != null) {
                    result.remove(scalaAccessor);
                }
            }
        }
        return result;
    }

    private static Set<Method> getStandardAPIMethods() {
        Set<Method> result = new HashSet<Method>();
        for (Method method : Object.class.getMethods()) {
            result.add(method);
        }
        return result;
    }

    private MBeanAttributeInfo[] getMBeanAttributes(Class<?> configInterface) throws IntrospectionException, java.beans.IntrospectionException {
        List<MBeanAttributeInfo> result = new ArrayList<MBeanAttributeInfo>();

        PropertyDescriptor[] propertyDescriptors;
        // For an interface, superinterfaces are walked as well, so properties they declare become
        // attributes.
        if (configInterface.isInterface()) {
            propertyDescriptors = getInterfacePropertyDescriptors(configInterface);
        } else {
            propertyDescriptors = BeanUtils.getPropertyDescriptors(configInterface);
        }

        for (PropertyDescriptor descriptor : propertyDescriptors) {
            String name = descriptor.getName();
            Method getter = descriptor.getReadMethod();

            // Write-only properties are left out; a null setter makes the attribute read-only.
            if (getter != null) {
                Method setter = descriptor.getWriteMethod();
                // todo generate description from JavaDoc?
                MBeanAttributeInfo attr = new MBeanAttributeInfo(name, "", getter, setter);
                result.add(attr);
            }
        }

        return result.toArray(new MBeanAttributeInfo[result.size()]);
    }

    private static PropertyDescriptor[] getInterfacePropertyDescriptors(final Class<?> interfaceClass) throws java.beans.IntrospectionException {
        List<PropertyDescriptor> propDescriptors = new ArrayList<PropertyDescriptor>();

        // Depth-first: the interface's own properties come first, then those of each
        // superinterface and its ancestors.
        propDescriptors.addAll(Arrays.asList(BeanUtils.getPropertyDescriptors(interfaceClass)));

        Class<?>[] interfaces = interfaceClass.getInterfaces();
        if (interfaces != null) {
            for (Class<?> superInterfaceClass : interfaces) {
                propDescriptors.addAll(Arrays.asList(getInterfacePropertyDescriptors(superInterfaceClass)));
            }
        }

        return propDescriptors.toArray(new PropertyDescriptor[propDescriptors.size()]);
    }

    private MBeanOperationInfo[] getMBeanOperationInfo() {
        List<MBeanOperationInfo> result = new ArrayList<MBeanOperationInfo>();

        Set<Method> ops = findOperations();
        for (Method op : ops) {
            // todo generate description from JavaDoc?
            MBeanOperationInfo opInfo = new MBeanOperationInfo("", op);
            result.add(opInfo);
        }

        return result.toArray(new MBeanOperationInfo[result.size()]);
    }

    private static Class<?> getClass(String className) throws ClassNotFoundException {
        // Primitive names are checked first; "long" yields long.class, while "java.lang.Long" goes
        // to Class.forName.
        Class<?> result = PRIMITIVE_TYPE_MAP.get(className);
        if (result != null) {
            return result;
        }
        return Class.forName(className);
    }

    private static void validateAPIMatch(Class<?> superClass, Class<?> subClass) throws NoSuchMethodException {
        // A class that implements superClass passes at once; otherwise each public method is
        // matched by name and parameter types only, without comparing return types.
        if (superClass.isAssignableFrom(subClass)) {
            return;
        }

        for (Method method : superClass.getMethods()) {
            try {
                subClass.getMethod(method.getName(), method.getParameterTypes());
            } catch (NoSuchMethodException e) {
                throw e;
            }
        }
    }

    private void preferenceChanged(String key, String value) {
        Thread thread = Thread.currentThread();
        ClassLoader oldClassLoader = thread.getContextClassLoader();
        thread.setContextClassLoader(classLoader);
        // The finally block restores the previous loader even when handling throws.
        try {
            handlePropertyChange(key, value);
        } finally {
            thread.setContextClassLoader(oldClassLoader);
        }
    }

    private void handlePropertyChange(String key, String value) {
        try {
            // todo hanlde nested beans as well
            PropertyDescriptor propertyDescriptor = BeanUtils.getPropertyDescriptor(target.getClass(), key);
            if (propertyDescriptor == null) {
                // Keys such as map["k"] are accepted and ignored; any other unknown key fails and
                // is logged below.
                if (isAssociativeArraySpec(key)) {
                    //todo handle AA
                    return;
                }
                throw new IllegalArgumentException("No such property: '" + key + '\'');
            }
            Method setter = propertyDescriptor.getWriteMethod();
            if (setter == null) {
                throw new IllegalAccessException("Property '" + key + "' is not writable");
            }

            // A removed key arrives with a null value and falls back to targetDefaults under
            // "targetName.key"; with no default there either, null is passed to the editor.
            if (value == null) {
                value = targetDefaults.getProperty(targetName + '.' + key);
            }

            Class<?> propertyType = propertyDescriptor.getPropertyType();
            PropertyEditor editor = propertyEditorRegistry.findEditor(propertyType, key);
            editor.setAsText(value);
            Object o = editor.getValue();

            // Not forced, so the node is only written back when the getter reports something other
            // than the converted value, for example when the setter adjusts it.
            invokeSetter(propertyDescriptor, o, false);
        } catch (ThreadDeath e) {
            throw e;
        } catch (Throwable e) {
            LOGGER.log(Level.SEVERE, "Failed to set bean property '" + key + "' to '" + value + "': " + e.getMessage(), e);
        }
    }

    /**
     * True only when [" occurs, "] occurs, the first [" is no later than the first "], and the key
     * ends with "]; map["k"] is true, map["k"].x is false.
     */
    private static boolean isAssociativeArraySpec(final String key) {
        int index1 = key.indexOf(ASSOC_ARRAY_START);
        int index2 = key.indexOf(ASSOC_ARRAY_END);

        if (index1 == -1) {
            return false;
        }

        if (index2 == -1) {
            return false;
        }

        if (index1 > index2) {
            return false;
        }

        return key.endsWith(ASSOC_ARRAY_END);
    }

    /**
     * Invokes the property setter on the target and then syncs the preference node
     * with the value the target actually reports.
     */
    private void invokeSetter(PropertyDescriptor setterDescriptor, Object value, boolean forsePrefUpdate) throws IllegalAccessException, InvocationTargetException {
        // Checked again here because setAttribute passes descriptors straight from
        // lookupDescriptor.
        final Method setter = setterDescriptor.getWriteMethod();
        if (setter == null) {
            throw new IllegalAccessException("Property '" + setterDescriptor.getName() + "' is not writable");
        }

        LOGGER.log(Level.INFO, targetName + '.' + setter.getName() + '(' + value + ')');
        try {
            // The finally block syncs the node even if the setter throws, so it reflects whatever
            // the target then holds.
            setter.invoke(target, value);
        } finally {
            updatePrefs(setterDescriptor, value, forsePrefUpdate);
        }
    }

    private void updatePrefs(final PropertyDescriptor descriptor, Object expectedValue, boolean forse) throws IllegalAccessException, InvocationTargetException {
        Method getter = descriptor.getReadMethod();
        if (getter == null) {
            return;
        }
        // Properties without a getter are never written back; otherwise the value the target
        // reports, not the one passed in, is what gets stored.
        Object value = getter.invoke(target);
        // Unless forced, nothing is written when the target reports exactly the value that was
        // just set.
        if (!forse && ObjectUtils.nullSafeEquals(expectedValue, value)) {
            return;
        }
        String configKey = descriptor.getName();
        // todo nested prop
        // todo Associative arrays
        if (value == null) {
            // A null value removes the key; that removal fires a change event, which
            // handlePropertyChange answers with the value from targetDefaults.
            prefs.remove(configKey);
        } else {
            Class<?> propertyType = descriptor.getPropertyType();
            final PropertyEditor editor = propertyEditorRegistry.findEditor(propertyType, configKey);
            editor.setValue(value);
            String configValue = editor.getAsText();

            // The put is skipped when the node already holds the same text, which avoids an extra
            // change event.
            if (!configValue.equals(prefs.get(configKey, null))) {
                prefs.put(configKey, configValue);
            }
        }
    }

    /**
     * Resolves against the target's class, unlike lookupProperty; an unknown name raises
     * IllegalArgumentException.
     */
    private PropertyDescriptor lookupDescriptor(String propertyName) {
        PropertyDescriptor descriptor = BeanUtils.getPropertyDescriptor(target.getClass(), propertyName);
        if (descriptor != null) {
            return descriptor;
        }
        throw new IllegalArgumentException("No such property: '" + propertyName + '\'');
    }
}
