/*
 * Exposes one custom permission name string as a constant for code to use.
 */
package at.kfv.stopandgo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="at.kfv.stopandgo.permission.C2D_MESSAGE";
    }
}
