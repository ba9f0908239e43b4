/*
 * Holds permission name strings for this app's package, grouped under the nested permission class.
 */
package in.codez.badhaaiho;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "in.codez.badhaaiho.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "in.codez.badhaaiho.permission.MAPS_RECEIVE";
    }
}
