// Replacement in stubs/ for an outside MediaStore media-file helper that is not served: the media kind.
package g.b.a.e;

public enum c {
    IMAGE
}
