/*
 * Declares one custom permission name as a compile-time string constant.
 */
package tw.com.peltarel.ecs.emma148;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="tw.com.peltarel.ecs.GCM.permission.C2D_MESSAGE";
    }
}
