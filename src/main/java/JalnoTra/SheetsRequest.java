/*
 * Declares an interface that extends ApiRequest and adds no members of its own.
 */
package JalnoTra;

public interface SheetsRequest extends ApiRequest {
  
}
