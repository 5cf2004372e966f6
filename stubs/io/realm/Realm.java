/*
 * Stand-in for Realm's io.realm.Realm, the object database (its native library cannot load on the
 * JVM): only the members the app calls. It keeps objects for real. While a Realm of a file is open
 * its objects live in memory, shared by every instance of that file, and queries return those very
 * objects; executeTransaction writes the whole file when the transaction ends and goes back to the
 * file's content when it throws.
 *
 * File format: one file per RealmConfiguration name, in the files directory handed to init. UTF-8
 * JSON: one object whose keys are the simple names of the classes of the configuration's modules,
 * each holding an array of that class's objects in table (insertion) order, for example
 *
 *   {"Area": [{"areaId": 1, "areaName": "...", "level2Id": 3, "prefId": 13, "rank": 1,
 *              "isGotten": false, "centerLat": 35.6, "centerLng": 139.7, "maxLat": 35.7, ...}],
 *    "AreaPolygon": [{"areaId": 1, "prefId": 13, "level2Id": 3,
 *                     "borders": [{"latitudeStr": "35.5,35.7,35.5", "longitudeStr": "139.6,139.8,139.6"}],
 *                     "lightBorders": [], "fills": [...], "lightFills": []}]}
 *
 * An object's keys are the names of its class's fields (static and transient fields are not
 * stored); a key left out keeps the value that the class's no-argument constructor gives. Values:
 * JSON numbers for the numeric fields, true/false, strings, null, a Date as milliseconds since
 * 1970-01-01 UTC, and a RealmList as an array of objects of its element class, written the same way
 * inside its owner. A missing or empty file is an empty Realm; a key naming no class of the schema
 * is an error.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Realm implements Closeable {

    /** The work of executeTransaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private static File directory;
    /** The open files by path; a file leaves when its last instance closes. */
    private static final Map<String, Store> OPEN = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private final RealmConfiguration configuration;
    private final Store store;
    private boolean closed;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static synchronized void init(Context context) {
        directory = context.getFilesDir();
    }

    static synchronized File directory() {
        if (directory == null) {
            throw new IllegalStateException("Call Realm.init(Context) before creating a RealmConfiguration");
        }
        return directory;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (OPEN) {
            Store store = OPEN.get(configuration.getPath());
            if (store == null) {
                store = new Store(configuration);
                synchronized (store) {
                    store.load();
                }
                OPEN.put(configuration.getPath(), store);
            }
            store.instances++;
            return new Realm(configuration, store);
        }
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        synchronized (store) {
            store.table(clazz);
        }
        return new RealmQuery<>(this, clazz);
    }

    /** Runs the transaction; its changes are written to the file, or undone if it throws. */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (store) {
            if (store.writer != null) {
                throw new IllegalStateException("The Realm is already in a write transaction");
            }
            store.writer = Thread.currentThread();
            try {
                transaction.execute(this);
                store.save();
            } catch (RuntimeException | Error e) {
                store.load();
                throw e;
            } finally {
                store.writer = null;
            }
        }
    }

    /** Adds a new object whose @PrimaryKey field holds primaryKeyValue; inside a transaction only. */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkOpen();
        synchronized (store) {
            if (store.writer != Thread.currentThread()) {
                throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
            }
            Field key = null;
            for (Field field : fields(clazz)) {
                if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) key = field;
            }
            if (key == null) {
                throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
            }
            List<Object> table = store.table(clazz);
            for (Object object : table) {
                if (RealmQuery.same(get(key, object), primaryKeyValue)) {
                    throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
                }
            }
            E object = newInstance(clazz);
            set(key, object, primaryKeyValue);
            table.add(object);
            return object;
        }
    }

    @Override
    public void close() {
        if (closed) return;
        closed = true;
        synchronized (OPEN) {
            if (--store.instances == 0) OPEN.remove(configuration.getPath());
        }
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed");
    }

    /** The objects of clazz that match, in table order, read under the file's lock. */
    <E> List<E> select(Class<E> clazz, java.util.function.Predicate<Object> condition) {
        checkOpen();
        List<E> found = new ArrayList<>();
        synchronized (store) {
            for (Object object : store.table(clazz)) {
                if (condition.test(object)) found.add(clazz.cast(object));
            }
        }
        return found;
    }

    // Fields, read and written by reflection ------------------------------------------------

    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            return fields;
        });
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) return field;
        }
        throw new IllegalArgumentException("Invalid field name: " + clazz.getSimpleName() + "." + name);
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a field from a stored value: a number of any kind, a boolean, a string, a Date or null. */
    private static void set(Field field, Object object, Object value) {
        Class<?> type = field.getType();
        if (value == null || value == JSONObject.NULL) {
            if (type.isPrimitive()) return;
            value = null;
        } else if (type == Date.class && value instanceof Number) {
            value = new Date(((Number) value).longValue());
        } else if (value instanceof Number) {
            Number n = (Number) value;
            if (type == byte.class || type == Byte.class) value = n.byteValue();
            else if (type == short.class || type == Short.class) value = n.shortValue();
            else if (type == int.class || type == Integer.class) value = n.intValue();
            else if (type == long.class || type == Long.class) value = n.longValue();
            else if (type == float.class || type == Float.class) value = n.floatValue();
            else if (type == double.class || type == Double.class) value = n.doubleValue();
        }
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(clazz.getName() + " needs a no-argument constructor", e);
        }
    }

    private static JSONObject toJson(Object object) throws JSONException {
        JSONObject json = new JSONObject();
        for (Field field : fields(object.getClass())) {
            Object value = get(field, object);
            if (value instanceof Date) {
                value = ((Date) value).getTime();
            } else if (value instanceof RealmList) {
                JSONArray list = new JSONArray();
                for (Object element : (RealmList<?>) value) list.put(toJson(element));
                value = list;
            }
            json.put(field.getName(), value == null ? JSONObject.NULL : value);
        }
        return json;
    }

    private static <E> E fromJson(Class<E> clazz, JSONObject json) throws JSONException {
        E object = newInstance(clazz);
        for (Field field : fields(clazz)) {
            if (!json.has(field.getName())) continue;
            Object value = json.get(field.getName());
            if (field.getType() == RealmList.class && value instanceof JSONArray) {
                Class<?> element = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                JSONArray array = (JSONArray) value;
                RealmList<Object> list = new RealmList<>();
                for (int i = 0; i < array.length(); i++) list.add(fromJson(element, array.getJSONObject(i)));
                value = list;
            }
            set(field, object, value);
        }
        return object;
    }

    /** One file's objects, its schema and its lock (the object itself). */
    private static final class Store {
        final File file;
        final Map<String, Class<?>> schema = new LinkedHashMap<>();
        final Map<Class<?>, List<Object>> tables = new HashMap<>();
        int instances;
        Thread writer;

        Store(RealmConfiguration configuration) {
            file = new File(configuration.getPath());
            for (Class<?> clazz : configuration.classes()) schema.put(clazz.getSimpleName(), clazz);
        }

        List<Object> table(Class<?> clazz) {
            if (schema.get(clazz.getSimpleName()) != clazz) {
                throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
            }
            return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
        }

        void load() {
            tables.clear();
            try {
                String text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
                if (text.trim().isEmpty()) return;
                JSONObject root = new JSONObject(text);
                for (java.util.Iterator<String> names = root.keys(); names.hasNext(); ) {
                    String name = names.next();
                    Class<?> clazz = schema.get(name);
                    if (clazz == null) throw new IllegalStateException(file + ": " + name + " is not part of the schema");
                    JSONArray array = root.getJSONArray(name);
                    List<Object> table = table(clazz);
                    for (int i = 0; i < array.length(); i++) table.add(fromJson(clazz, array.getJSONObject(i)));
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }

        /** Writes every table to a new file that then takes the place of the old one. */
        void save() {
            File temp = new File(file.getPath() + ".tmp");
            try {
                JSONObject root = new JSONObject();
                for (Map.Entry<String, Class<?>> entry : schema.entrySet()) {
                    List<Object> table = tables.get(entry.getValue());
                    if (table == null) continue;
                    JSONArray array = new JSONArray();
                    for (Object object : table) array.put(toJson(object));
                    root.put(entry.getKey(), array);
                }
                try (OutputStream out = new FileOutputStream(temp)) {
                    out.write(root.toString().getBytes(StandardCharsets.UTF_8));
                }
                if (!temp.renameTo(file)) throw new IOException("Cannot replace " + file);
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot write " + file, e);
            }
        }
    }
}
