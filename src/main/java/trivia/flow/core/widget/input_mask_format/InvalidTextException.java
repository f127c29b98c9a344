package trivia.flow.core.widget.input_mask_format;

/**
 * Exception raised when strings do not follow the mask format
 */
public class InvalidTextException extends Exception {
}
