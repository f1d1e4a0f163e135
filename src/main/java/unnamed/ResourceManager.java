/*
 * Lazily created singleton that loads images by resource name through the registry's loader and
 * keeps them in one ResourceCache.
 */
package unnamed;

public class ResourceManager {
	private static ResourceManager instance = null;
	public ResourceCache cache = null;
	/**
	 * Returns the cached image, or reads and caches it. Returns null when the loader gives no
	 * data, or when memory runs out, after requesting garbage collection.
	 */
	public synchronized TitledImage load(String resName) {
		try{
			ImageResource im = (ImageResource)cache.load(resName);
			
			if(im == null) { //it is not in cache
				byte[] data = ServiceRegistry.getInstance().getLoader().readBytes(resName);
				if(data != null) {
					im = new ImageResource(resName, data);
					cache.save(im);
				}
			}
			
			return im;
		}
		catch(OutOfMemoryError oome){
			System.gc();
		}
		return null;
	}
	
	public TitledImage getCached(String resName) {
		return this.cache.load(resName);
	}
	
	/**
	 * Always rereads the data and saves it to the cache, without checking the cache first.
	 */
	public TitledImage fetch(String name) {
		byte[] data = ServiceRegistry.getInstance().getLoader().readBytes(name);
		if(data != null) {
			ImageResource ir = new ImageResource(name, data);
			cache.save(ir);
			return ir;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Passes the image to the cache's evict.
	 */
	public void store(TitledImage ir) {
		cache.evict(ir);
	}
    
	private ResourceManager() {
		this.cache = new ResourceCache();
	}
	
	public static synchronized ResourceManager getInstance() {
		
		if(ResourceManager.instance == null)
			ResourceManager.instance = new ResourceManager();
		
		return ResourceManager.instance;	
	}
	
	
}
