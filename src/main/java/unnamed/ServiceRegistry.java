package unnamed;

import java.util.Hashtable;

/**
 * The ServiceRegistry singleton class keeps a centralized repository of shared services,
 * each stored under its class.
 */

public class ServiceRegistry {

   private static ServiceRegistry instance = null;
   private Hashtable services = new Hashtable ();
   public static Class settingsClass;
   public static Class configClass;
   public static Class cacheManagerClass;
   public static Class persistenceClass;
   public static Class loggerClass;
   public static Class soundClass;

   private ServiceRegistry() {

    // Services are created in the constructor, so the first getInstance call builds them all.
    registerServices();
   }
/**
 * Creates and registers the services used by the application.
 */

   private void registerServices() {

      setSettings(new ResourceLoader());
      setConfig(new ServiceContainer());

      String cacheFileName = "loccof";

      NumberSlots cacheManager = new NumberSlots(new RecordStoreStorage(cacheFileName));
      // The channel switched to is kept as the startup channel of the next run.
      this.getConfig().getStreamConfig().getChannelEvent().addListener2(cacheManager);

      setCacheManager(cacheManager);
      setPersistence(new Persistence(cacheManager));
   }
/**
 * Static method getInstance
 *
 * @returns       ServiceRegistry instance
 */

   public static ServiceRegistry getInstance() {

      // Unsynchronized lazy creation; concurrent first calls can build two registries.
      if (instance == null)
         instance = new ServiceRegistry();
      return instance;
   }

   public KeyValueStore getSettings() {

      // Each key class is resolved by name once and cached in its static field.
      return (KeyValueStore) services.get(settingsClass == null ? (settingsClass = classFor("unnamed.KeyValueStore")) : settingsClass );
   }

   public void setSettings(KeyValueStore storage) {

      services.put(settingsClass == null ? (settingsClass = classFor("unnamed.KeyValueStore")) : settingsClass, storage);
   }

   public AppServices getConfig() {

      return (AppServices) services.get(configClass == null ? (configClass = classFor("unnamed.AppServices")) : configClass);
   }

   public void setConfig(AppServices config) {

      services.put(configClass == null ? (configClass = classFor("unnamed.AppServices")) : configClass, config);
   }

   public void setCacheManager(NumberSlots cacheManager) {

      services.put(cacheManagerClass == null ? (cacheManagerClass = classFor("unnamed.NumberSlots")) : cacheManagerClass, cacheManager);
   }
/**
 * Gets the cache manager instance from ServiceRegistry.
 *
 * @returns    cacheManager
 */

   public NumberSlots getCacheManager() {

      return (NumberSlots) services.get(cacheManagerClass == null ? (cacheManagerClass = classFor("unnamed.NumberSlots")) : cacheManagerClass);
   }

   public void setPersistence(Persistence persistence) {

      services.put(persistenceClass == null ? (persistenceClass = classFor("unnamed.Persistence")) : persistenceClass, persistence);
   }
/**
 * Gets the Persistence instance from ServiceRegistry.
 *
 * @returns     persistence instance.
 */

   public Persistence getPersistence() {

      return (Persistence) services.get(persistenceClass == null ? (persistenceClass = classFor("unnamed.Persistence")) : persistenceClass);
   }

   public void setLogger(TvPlayer logger) {

      services.put(loggerClass == null ? (loggerClass = classFor("unnamed.TvPlayer")) : loggerClass, logger);
   }

   public TvPlayer getLogger() {

      return (TvPlayer) services.get(loggerClass == null ? (loggerClass = classFor("unnamed.TvPlayer")) : loggerClass);
   }

   public void setSound(EventHandler sound) {

      services.put(soundClass == null ? (soundClass = classFor("unnamed.EventHandler")) : soundClass, sound);
   }

   public EventHandler getSound() {

      return (EventHandler) services.get(soundClass == null ? (soundClass = classFor("unnamed.EventHandler")) : soundClass);
   }

   /**
    * Turns a missing class into an Error, so unresolvable names fail hard instead of returning
    * null.
    */
   public static Class classFor(String className) {

      try {
         return Class.forName(className);
      }
      catch (ClassNotFoundException ex) {
         // Keeps only the message; the original exception is not chained.
         throw new NoClassDefFoundError(ex.getMessage());
      }

   }
}
