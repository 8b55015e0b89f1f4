package com.weldezo.is.spring;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.PropertyEditorRegistrySupport;

/**
 * Spring's editor registry with its default editors, plus a lookup that always yields an editor.
 */
public class PropertyEditorRegistry extends PropertyEditorRegistrySupport {

    public PropertyEditorRegistry() {
        registerDefaultEditors();
    }

    /**
     * The custom editor registered for the type (and property), else Spring's default editor, else the JDK's
     * (which also covers String).
     *
     * @throws IllegalArgumentException if no editor is known for the type
     */
    @NotNull
    public PropertyEditor findEditor(Class<?> type, String propertyName) {
        PropertyEditor editor = findCustomEditor(type, propertyName);
        if (editor == null) {
            editor = getDefaultEditor(type);
        }
        if (editor == null) {
            editor = PropertyEditorManager.findEditor(type);
        }
        if (editor == null) {
            throw new IllegalArgumentException("No property editor for " + type.getName());
        }
        return editor;
    }
}
