package tdls.prefetch;

//Prefetcher of a template's data (see XMLServlet.cbPrefetcher).
public class Prefetcher
{
}
