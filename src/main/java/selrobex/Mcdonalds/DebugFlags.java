/*
 * Holds a single compile-time debug switch, which is set to false here.
 */
package selrobex.Mcdonalds;

/**
 * 调试开关
 */
public final class DebugFlags {
	public static final boolean DEBUG = false;
}
