package mobile.manajemenkas;

/**
 * Element type of the add and edit screens' unused item list.
 */
public class searchadditem {
}
