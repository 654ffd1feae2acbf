/*
 * Immutable value pairing an advertising ID with its do-not-track flag, with equality, hashing and
 * text form over both fields.
 */
package ad.identifier;

import kotlin.jvm.internal.Intrinsics;

public final class AdIdResponse {
    public final String adId;
    public final boolean doNotTrack;
    public AdIdResponse(String adId, boolean doNotTrack) {
        Intrinsics.checkNotNullParameter(adId, "adId");
        this.adId = adId;
        this.doNotTrack = doNotTrack;
    }
    @Override
    public int hashCode() {
        String str = this.adId;
        int n2;
        if (str != null) {
            n2 = str.hashCode();
        } else {
            n2 = 0;
        }
        // The hash is the ID's hash times 31, plus 1 for true or 0 for false. For ID "a" (hash 97)
        // with the flag set, 97 * 31 + 1 = 3008.
        final int n3 = n2 * 31;
        final boolean doNotTrack = this.doNotTrack;
        int n10;
        if (doNotTrack) {
            n10 = 1;
        } else {
            n10 = (doNotTrack ? 1 : 0);
        }
        return n3 + n10;
    }
    @Override
    public boolean equals(final Object o) {
        if (this != o) {
            if (o instanceof AdIdResponse) {
                final AdIdResponse adIdResponse = (AdIdResponse) o;
                // Two responses are equal only when the IDs match by value and the flags match.
                // Any object that is not an AdIdResponse, including null, is unequal.
                if (Intrinsics.areEqual(this.adId, adIdResponse.adId) && this.doNotTrack == adIdResponse.doNotTrack) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("AdIdResp(adId=");
        sb.append(this.adId);
        sb.append(", doNotTrack=");
        sb.append(this.doNotTrack);
        sb.append(")");
        return sb.toString();
    }
}
