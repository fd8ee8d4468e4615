/*
 * Declares no members; ServiceClient implements it alongside Api.Client.
 */
package app.auth.client;

public interface ScopeAccessor {
}
