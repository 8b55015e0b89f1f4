package com.weldezo.is.xfl;

import java.net.URLDecoder;

public class RequestProcessor {

    /** Contains XFL XML passed in the request.
     */
    private static final String xflParamName = "s7xfl=";

    /** Posted request for diff based XFL XML .
     * Format defined as ipsid=string
     */
    private static final String xflIpsId = "ipsid";

    public StringBuffer processRequest(String query, StringBuffer sourceFileContent) throws Exception {
        // populate the internal XML with XML from request
        StringBuffer s7XFL = new StringBuffer();

        if (query.indexOf(xflParamName) != -1 || query.indexOf(xflIpsId) != -1) {
            if (query.indexOf(xflParamName) != -1) {
                s7XFL.append(URLDecoder.decode(XFLUtility.getPostQueryVariable(xflParamName, query), "UTF-8"));
            }
            else {
                String fxgDifferences = "differences=";
                String fxgEntities = "entities=";

                // Extract and decode the ipsid value.
                String id = URLDecoder.decode(
                        XFLUtility.getPostQueryVariable(xflIpsId, query), "UTF-8");

                // Extract and decode a differences based fxg.
                String differences = URLDecoder.decode(
                        XFLUtility.getPostQueryVariable(fxgDifferences, query),
                        "UTF-8");

                // Extract and decode entities.
                String entities = URLDecoder.decode(
                        XFLUtility.getPostQueryVariable(fxgEntities, query),
                        "UTF-8");

                // Apply the differences to the fxg.
                s7XFL = XFLUtility.processDiffRequest(id, entities, differences, sourceFileContent);
            }
        }
        else {
            // populate the internal XML with XML from file
            s7XFL = sourceFileContent;
        }

        // process optional key value pair for entities only if request is not raw
        String[] variables = query.split("&");
        if (!query.contains("fmt=xflraw") && variables.length != 0) {
            for (String param : variables) {
                String[] pair = param.split("=");
                if (pair.length > 1 && pair[0].length() > 0) {
                    String variableName = URLDecoder.decode(pair[0], "UTF-8");

                    // the variable has to start with $ to be considered an entity that should be
                    // substituted in
                    if (variableName.startsWith("$")) {
                        // get rid of the $ sign
                        variableName = variableName.substring(1);

                        String values = URLDecoder.decode(pair[1], "UTF-8");

                        s7XFL = XFLUtility.addInternalEntity(s7XFL, variableName, values);
                    }
                }
            }
        }
        return s7XFL;
    }
}
