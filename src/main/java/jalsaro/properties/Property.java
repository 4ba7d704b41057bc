/*
 * Keyed setting with typed read, write and default access.
 */
package jalsaro.properties;

public interface Property<DATA> {

	public abstract String getKey();

	public abstract DATA get();;
	public abstract void set(DATA data);
	public abstract DATA getDefault();

}
