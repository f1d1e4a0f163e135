package unnamed;

import java.util.Hashtable;

/**
 * The ServiceRegistry singleton class keeps a centralized repository of shared services,
 * each stored under its class.
 */

public class ServiceRegistry {

   private static ServiceRegistry instance = null;
   private Hashtable services = new Hashtable ();

   private ServiceRegistry() {

    // Services are created in the constructor, so the first getInstance call builds them all.
    registerServices();
   }
/**
 * Creates and registers the services used by the application.
 */

   private void registerServices() {

      setLoader(new ResourceLoader());
      setConfig(new ServiceContainer());

      String cacheFileName = "loccof";

      NumberSlots cacheManager = new NumberSlots(new RecordStoreStorage(cacheFileName));
      // The channel switched to is kept as the startup channel of the next run.
      this.getConfig().getStreamConfig().getChannelEvent().addSystemListener(cacheManager);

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

   public DocumentLoader getLoader() {

      return (DocumentLoader) services.get(DocumentLoader.class);
   }

   public void setLoader(DocumentLoader loader) {

      services.put(DocumentLoader.class, loader);
   }

   public AppServices getConfig() {

      return (AppServices) services.get(AppServices.class);
   }

   public void setConfig(AppServices config) {

      services.put(AppServices.class, config);
   }

   public void setCacheManager(NumberSlots cacheManager) {

      services.put(NumberSlots.class, cacheManager);
   }
/**
 * Gets the cache manager instance from ServiceRegistry.
 *
 * @returns    cacheManager
 */

   public NumberSlots getCacheManager() {

      return (NumberSlots) services.get(NumberSlots.class);
   }

   public void setPersistence(Persistence persistence) {

      services.put(Persistence.class, persistence);
   }
/**
 * Gets the Persistence instance from ServiceRegistry.
 *
 * @returns     persistence instance.
 */

   public Persistence getPersistence() {

      return (Persistence) services.get(Persistence.class);
   }

   public void setPlayer(TvPlayer player) {

      services.put(TvPlayer.class, player);
   }

   public TvPlayer getPlayer() {

      return (TvPlayer) services.get(TvPlayer.class);
   }

   public void setSound(SoundService sound) {

      services.put(SoundService.class, sound);
   }

   public SoundService getSound() {

      return (SoundService) services.get(SoundService.class);
   }
}
