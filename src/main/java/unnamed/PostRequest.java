/*
 * JsonRequest whose HTTP method is fixed to POST; every other argument passes through unchanged.
 */
package unnamed;

public class PostRequest extends JsonRequest
{
  public PostRequest(ServiceContext context, String baseUrl, String url, HttpRequestFactory requestFactory)
  {
    super(context, baseUrl, url, requestFactory, HttpMethod.POST);
  }
}
