/*
 * Persists one Java-serialized object per caller-given name under the shared cache data directory
 * and reads it back, doing nothing unless StringUtil.hasSDCard reports external storage. Both
 * methods catch and print every exception, so failure shows up only as a null or false result.
 */
package com.alvenia.jiguang.comm;

import com.alvenia.jiguang.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * 本地缓存管理类
 */
public class CacheManager 
{
	private static CacheManager mInstance = null;
	
	private CacheManager()
	{
		super();
	}
	
	public static CacheManager getInstance()
	{
		if (null == mInstance)
		{
			mInstance = new CacheManager();
		}

		return mInstance;
	}
	
	/**
	 * 获取缓存数据
	 * @param name
	 * @param classz
	 * @return <T> Object
	 */
	@SuppressWarnings("unchecked")
	public  <T> T onLoadLocalData(String name, Class<T> classz) 
	{
		FileInputStream fin = null;
		Object result = null;
		
		try {
			if (StringUtil.hasSDCard())
			{
				File file = new File(ShareAddress.SHARE_CACHE_DATA,name);
				if (file.exists()) 
				{
					fin = new FileInputStream(file);
					ObjectInputStream objectStream = new ObjectInputStream(fin) {
						// 共享存储中的文件只读回java.与本应用的类型
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							// Resolves only classes named java.* or com.alvenia.jiguang.*, arrays
							// of those, or primitive arrays such as [I; any other class throws
							// InvalidClassException and the load returns null.
							if (!desc.getName().matches("(\\[+L)?(java\\.|com\\.alvenia\\.jiguang\\.).*|\\[+[ZBCSIJFD]")) {
								throw new InvalidClassException(desc.getName(), "not a cached type");
							}
							return super.resolveClass(desc);
						}
					};
					result = objectStream.readObject();
				} 
				else 
				{
					// A missing file is created empty, so this call returns null, and loading that
					// empty file later fails with EOFException and also yields null.
					file.createNewFile();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null != fin)
		{
			try {
				fin.close();	
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Unchecked cast, so a stored object of another type surfaces as ClassCastException at the
		// caller.
		return (T) result;
	}
	
	/**
	 * 缓存本地数据
	 * @param name
	 * @param obj
	 * @return boolean
	 */
	public boolean onCacheLocalData(String name, Object obj) 
	{
		
		
		boolean ret = false;
		if (null == obj)
		{
			ret = false;
		}
		else 
		{
			try 
			{
				if (StringUtil.hasSDCard())
				{
					File file = new File(ShareAddress.SHARE_CACHE_DATA,name);
					if (!file.exists()) 
					{
						file.createNewFile();
					}

					// Overwrites any earlier value for the name; an object that is not
					// Serializable throws here and makes the method return false.
					FileOutputStream outStream = new FileOutputStream(file);
					ObjectOutputStream objectStream = new ObjectOutputStream(outStream);
					objectStream.writeObject(obj);
					objectStream.close();

					ret = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
		}
				
		return ret;
	}
}
