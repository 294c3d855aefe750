package solnovik.jalratec.play.engine;

/**
 * The data set that ExampleHandler starts anew for each document it parses.
 */
public class ParsedExampleDataSet {
}
