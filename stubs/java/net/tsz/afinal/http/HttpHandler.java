/*
 * Stand-in for afinal's HttpHandler<T>: the handle FinalHttp returns for a running request. The
 * project only keeps it, so it holds nothing.
 */
package net.tsz.afinal.http;

public class HttpHandler<T> {
}
