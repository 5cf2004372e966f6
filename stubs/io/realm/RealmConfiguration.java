/*
 * Stand-in for Realm's io.realm.RealmConfiguration: only the members the app calls. Names a file in
 * the directory given to Realm.init and the model classes (the schema) that its modules declare.
 */
package io.realm;

import io.realm.annotations.RealmModule;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RealmConfiguration {

    private final String path;
    private final List<Class<?>> classes;

    private RealmConfiguration(String path, List<Class<?>> classes) {
        this.path = path;
        this.classes = classes;
    }

    public String getPath() {
        return path;
    }

    List<Class<?>> classes() {
        return classes;
    }

    public static class Builder {
        private final File directory = Realm.directory();
        private String name = "default.realm";
        private final Set<Class<?>> classes = new LinkedHashSet<>();

        public Builder() {
        }

        /** Each module is an instance of a class annotated with @RealmModule. */
        public Builder modules(Object baseModule, Object... additionalModules) {
            List<Object> modules = new ArrayList<>(Arrays.asList(additionalModules));
            modules.add(0, baseModule);
            for (Object module : modules) {
                RealmModule annotation = module.getClass().getAnnotation(RealmModule.class);
                if (annotation == null) {
                    throw new IllegalArgumentException(module.getClass() + " is not a RealmModule");
                }
                classes.addAll(Arrays.asList(annotation.classes()));
            }
            return this;
        }

        public Builder name(String filename) {
            name = filename;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(directory, name).getAbsolutePath(),
                    Collections.unmodifiableList(new ArrayList<>(classes)));
        }
    }
}
