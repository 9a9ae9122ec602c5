package com.evrodor.queryproviders;

import com.evrodor.ConnectionInfo;

import java.util.Properties;

/**
 * Interface que deve ser implementada para se adicionar o suporte a um novo SGBD, utilizando a classe AbstractQueryProvider
 * que foi criada para aproveitar o máximo do comportamento comum entre os SGBDs.
 */
public interface IQueryProvider {
    /**
     * Recebe um objeto de conexão de dados e gera uma string de conexão para este banco,
     * segundo o driver informado.
     * @param connectionInfo {@code ConnectionInfo} dados de conexão para o banco.
     * @return Uma string de conexão
     */
    String GetConnectionString(ConnectionInfo connectionInfo);

    /**
     * Retorna os drivers jdbc para o sgbd
     * @param driver Tipo do driver
     * @return Classe do driver
     */
    String GetDriverClass(String driver);

    /**
     * Seta as propriedades de conexão
     * @param connectionInfo {@code ConnectionInfo} Informações de conexão
     * @param props {@code Properties} Propriedades de conexão
     */
    void SetConnectionProperties(ConnectionInfo connectionInfo, Properties props);

    /**
     * Verifica se o nome é de um objeto do sistema, que fica fora dos metadados
     * @param name Nome do objeto
     * @return true se o objeto é do sistema
     */
    boolean IsExceptionName(String name);

    /**
     * Verifica se o tipo informado é um enum
     * @param type Nome do tipo
     * @return true se é do tipo enum
     */
    boolean IsEnumType(String type);

    /**
     * Query para retornar os dados de informação das tabelas
     * @return Query
     */
    String GetTablesQuery();

    /**
     * Query para retornar os dados de informação das views
     * @return Query
     */
    String GetViewsQuery();

    /**
     * Query para retornar os dados de informação dos atributos
     * @return Query
     */
    String GetAttributesQuery();

    /**
     * Query alternativa para retornar os dados de informação dos atributos
     * @return Query
     */
    String GetAttributesQuery2();

    /**
     * Query para retornar os dados de informação dos atributos das views
     * @return Query
     */
    String GetViewAttributesQuery();

    /**
     * Query para retornar os dados de informação das chaves primarias
     * @return Query
     */
    String GetPrimaryKeysQuery();

    /**
     * Query para retornar os dados de informação das chaves estrangeiras
     * @return Query
     */
    String GetForeignKeysQuery();

    /**
     * Query para retornar os dados de informação dos indices
     * @return Query
     */
    String GetIndexesQuery();

    /**
     * Query para retornar os dados de informação dos atributos dos indices
     * @return Query
     */
    String GetIndexAttributesQuery();

    /**
     * Verifica se devem ser exportados sinonimos
     * @return true se devem ser exportados sinonimos
     */
    boolean LoadSynonyms();
    
    /**
     * Verifica se o objeto é um sinonimo
     * @param schema Esquema do sinonimo
     * @param table Nome do sinonimo
     * @param referencedSchema Esquema do objeto referenciado
     * @param referencedTable Nome do objeto referenciado
     * @return true se o objeto é um sinonimo
     */
    boolean IsSynonym(String schema, String table, String referencedSchema, String referencedTable);

    /**
     * Query para retornar informação da tabela
     * @param owner Dono do objeto
     * @param name Nome do objeto
     * @return Query
     */
    String GetAttributesQuery(String owner, String name);

    /**
     * Query para retornar informação da view
     * @param owner Dono do objeto
     * @param name Nome do objeto
     * @return Query
     */
    String GetViewAttributesQuery(String owner, String name);
    
    /**
     * Query para retornar informações das chaves primárias
     * @param owner Dono do objeto
     * @param name Nome do objeto
     * @return Query
     */
    String GetPrimaryKeysQuery(String owner, String name);

    /**
     * Query para retornar informações das chaves estrangeiras
     * @param owner Dono do objeto
     * @param name Nome do objeto
     * @return Query
     */
    String GetForeignKeysQuery(String owner, String name);

    /**
     * Query para retornar informações de indices
     * @param owner Dono do objeto
     * @param name Nome do objeto
     * @return Query
     */
    String GetIndexesQuery(String owner, String name);

    /**
     * Query para retorna informações dos atributos dos indices
     * @param owner Dono do objeto
     * @param name Nome do objeto
     * @return Query
     */
    String GetIndexAttributesQuery(String owner, String name);
}
