package unnamed;

/**
 * ContentParser under the name the time line imports.
 */
public class GridContentUtils extends ContentParser {
}
