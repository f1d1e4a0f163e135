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

      // Reads the profile from the config, so setConfig must run before this line.
      fw cacheManager = new fw(new RecordStoreStorage(cacheFileName), this.getConfig().getProfile().getSlotSettings());

      setCacheManager(cacheManager);
      setPersistence(new dv(cacheManager));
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

   public dl getSettings() {

      // Each key class is resolved by name once and cached in its static field.
      return (dl) services.get(settingsClass == null ? (settingsClass = classFor("dl")) : settingsClass );
   }

   public void setSettings(dl storage) {

      services.put(settingsClass == null ? (settingsClass = classFor("dl")) : settingsClass, storage);
   }

   public ck getConfig() {

      return (ck) services.get(configClass == null ? (configClass = classFor("ck")) : configClass);
   }

   public void setConfig(ck config) {

      services.put(configClass == null ? (configClass = classFor("ck")) : configClass, config);
   }

   public void setCacheManager(fw cacheManager) {

      services.put(cacheManagerClass == null ? (cacheManagerClass = classFor("fw")) : cacheManagerClass, cacheManager);
   }
/**
 * Gets the cache manager instance from ServiceRegistry.
 *
 * @returns    cacheManager
 */

   public fw getCacheManager() {

      return (fw) services.get(cacheManagerClass == null ? (cacheManagerClass = classFor("fw")) : cacheManagerClass);
   }

   public void setPersistence(dv persistence) {

      services.put(persistenceClass == null ? (persistenceClass = classFor("dv")) : persistenceClass, persistence);
   }
/**
 * Gets the Persistence instance from ServiceRegistry.
 *
 * @returns     persistence instance.
 */

   public dv getPersistence() {

      return (dv) services.get(persistenceClass == null ? (persistenceClass = classFor("dv")) : persistenceClass);
   }

   public void setLogger(ak logger) {

      services.put(loggerClass == null ? (loggerClass = classFor("ak")) : loggerClass, logger);
   }

   public ak getLogger() {

      return (ak) services.get(loggerClass == null ? (loggerClass = classFor("ak")) : loggerClass);
   }

   public void setSound(dg sound) {

      services.put(soundClass == null ? (soundClass = classFor("dg")) : soundClass, sound);
   }

   public dg getSound() {

      return (dg) services.get(soundClass == null ? (soundClass = classFor("dg")) : soundClass);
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
