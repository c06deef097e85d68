package tdx.appen.namespace;

import entities.UserItem;

public class TdxSingleton
{    

	/**
	 * Created eagerly, so the null check in getInstance never finds null.
	 */
	private static TdxSingleton instance = new TdxSingleton();
    /**
     * Static, so it is shared by all callers.
     */
    private static UserItem userItem;

    private TdxSingleton() {}

    public static TdxSingleton getInstance(){
        if (instance == null)   instance = new TdxSingleton();
        return instance;
    }
    public static void setUserItem(UserItem tempUserItem){userItem = tempUserItem;}
    public static UserItem getUserItem(){return userItem;}
}
