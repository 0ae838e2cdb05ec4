/*
 * Holds a stream link with its quality label and orders links by quality, so a sorted list runs
 * from the lowest quality to the highest.
 */
package zero.film.url;

import org.apache.commons.lang3.builder.CompareToBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One stream link a host page resolves to, with its quality label ("720p"). Links order by the number
 * the label starts with, then by the label, so a reverse sort puts the best quality first.
 */
public class ResolvedLink implements Comparable<ResolvedLink> {
    private String label;
    private String url;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int compareTo(ResolvedLink other) {
        // CompareToBuilder ranks a null quality below any number, so a label without leading
        // digits sorts lowest. For "720p" against "1080p", 720 is compared with 1080, and the
        // labels decide only when the numbers are equal, as with "720p" and "720p HD".
        return new CompareToBuilder().append(quality(), other.quality()).append(label, other.label).toComparison();
    }

    /**
     * The number the label starts with (1080 for "1080p"), or null when it starts with none.
     */
    private Integer quality() {
        // A null label is matched as an empty string, which holds no digits, so the quality comes
        // out null instead of the call failing.
        Matcher matcher = Pattern.compile("^[0-9]+").matcher(label == null ? "" : label);
        return matcher.find() ? Integer.valueOf(matcher.group()) : null;
    }
}
