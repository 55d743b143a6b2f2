package tw.com.peltarel.ecs.emma148;

/**
	* Automatically generated file. DO NOT MODIFY
*/
public final class BuildConfig {
	public final static boolean DEBUG = false;
}
