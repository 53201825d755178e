/*
 * Empty abstract class that declares no members.
 */
package app.theme;

public abstract class ThemeMarker
{
}
